/*
 * Extracts plain text from Word documents. readDoc loads a binary .doc into memory, opens its OLE
 * compound container through the nested Compound class, then walks the piece table in the table
 * stream and decodes each piece from the WordDocument stream. readTxt opens a .docx as a zip and
 * scans word/document.xml with a single regular expression. readDoc returns "" on any exception
 * and readTxt on I/O errors. Compound builds its FAT, mini FAT and directory once, in the
 * constructor, and loads the mini stream on the first stream lookup; both it and the .doc parser
 * use the shared little-endian readers u16 and s32.
 */
package com.my.peiyin.audio.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Plain text of Word files: readDoc for Word 97-2003 (.doc), readTxt for Word 2007+ (.docx).
 * Both give "" when the file cannot be read as such.
 */
public class DocReader {

    /**
     * .doc: the text pieces listed by the document's piece table, in order. Paragraph marks become
     * line breaks; cell marks, field marks and other control characters are dropped.
     */
    public static String readDoc(String path) {
        // The whole file is read into memory because the container addresses everything by
        // absolute sector offsets.
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            Compound cf = new Compound(data);
            byte[] word = cf.stream("WordDocument");
            // The first two bytes of the WordDocument stream must equal this identifier, otherwise
            // the file is not read as a Word binary.
            if (word == null || u16(word, 0) != 0xA5EC) {
                return "";
            }
            // This flag bit chooses the table stream that holds the piece table: set means 1Table,
            // clear means 0Table.
            boolean table1 = (u16(word, 0x0A) & 0x0200) != 0;
            byte[] table = cf.stream(table1 ? "1Table" : "0Table");
            // These two header fields give where the piece-table block starts in the table stream
            // and how many bytes it has; a length of zero or less means there is nothing to read.
            int fcClx = s32(word, 0x01A2);
            int lcbClx = s32(word, 0x01A6);
            if (table == null || lcbClx <= 0) {
                return "";
            }
            // Skip the Prc entries (0x01) to reach the piece table (0x02).
            int pos = fcClx;
            while (table[pos] == 0x01) {
                // Each skipped entry is one type byte, a 16-bit size and that many bytes, hence a
                // step of 3 plus the size.
                pos += 3 + u16(table, pos + 1);
            }
            // After the piece-table type byte comes a 32-bit length, and the table itself starts
            // five bytes in.
            int lcb = s32(table, pos + 1);
            int plc = pos + 5;
            // The table holds n+1 character positions of 4 bytes followed by n descriptors of 8
            // bytes, so lcb = 4(n+1) + 8n = 12n + 4; for example lcb 40 gives 3 pieces.
            int pieces = (lcb - 4) / 12;
            StringBuilder sb = new StringBuilder();
            Charset cp1252 = Charset.forName("windows-1252");
            for (int i = 0; i < pieces; i++) {
                int cpStart = s32(table, plc + i * 4);
                int cpEnd = s32(table, plc + (i + 1) * 4);
                // Descriptors follow all the character positions, and the file offset sits 2 bytes
                // into each 8-byte descriptor.
                int pcd = plc + (pieces + 1) * 4 + i * 8;
                int fc = s32(table, pcd + 2);
                int count = cpEnd - cpStart;
                // With this bit set the piece takes one byte per character at half the masked
                // offset, so fc 0x40000800 reads from byte 0x400; otherwise it is UTF-16LE at fc,
                // two bytes per character.
                if ((fc & 0x40000000) != 0) {
                    int at = (fc & 0x3FFFFFFF) / 2;
                    sb.append(new String(word, at, count, cp1252));
                } else {
                    sb.append(new String(word, fc, count * 2, "UTF-16LE"));
                }
            }
            return clean(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * .docx: the runs of word/document.xml, one line per paragraph.
     */
    public static String readTxt(String path) {
        try (ZipFile zip = new ZipFile(new File(path))) {
            ZipEntry entry = zip.getEntry("word/document.xml");
            if (entry == null) {
                return "";
            }
            String xml;
            try (InputStream in = zip.getInputStream(entry)) {
                xml = new String(readAll(in), "UTF-8");
            }
            StringBuilder sb = new StringBuilder();
            // One pass finds text runs (capturing their content, whether or not the opening tag
            // has attributes), paragraph ends, tabs and breaks in document order; all other markup
            // is skipped.
            Matcher m = Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>|</w:p>|<w:tab/>|<w:br/>").matcher(xml);
            while (m.find()) {
                String tag = m.group();
                // Paragraph ends and explicit breaks both become a newline, so a paragraph
                // containing a break yields two lines.
                if (tag.equals("</w:p>") || tag.equals("<w:br/>")) {
                    sb.append('\n');
                } else if (tag.equals("<w:tab/>")) {
                    sb.append('\t');
                } else {
                    sb.append(unescape(m.group(1)));
                }
            }
            // Trimming removes the newline left by the last paragraph.
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Carriage returns and 0x0B become newlines, tabs and every character from space upward are
     * kept, and the remaining control characters below 0x20 are dropped.
     */
    private static String clean(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == 0x0B) {
                sb.append('\n');
            } else if (c == '\t' || c >= 0x20) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so the text &amp;lt; becomes the literal &lt; and not <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8);
    }

    /**
     * Values with the top bit set come out negative, which is what ends a walk in chain and
     * miniChain.
     */
    private static int s32(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8) | ((b[at + 2] & 0xff) << 16) | ((b[at + 3] & 0xff) << 24);
    }

    /**
     * The OLE compound file a .doc is stored in: named streams built from chains of sectors.
     */
    private static class Compound {
        private final byte[] data;
        private final int sectorSize;
        private final int miniSectorSize;
        private final int miniCutoff;
        /**
         * fat[i] is the sector that follows sector i in its chain; miniFat does the same for mini
         * sectors inside miniStream.
         */
        private final int[] fat;
        private final int[] miniFat;
        private final byte[] directory;
        private byte[] miniStream;

        Compound(byte[] data) throws IOException {
            this.data = data;
            // Sector sizes are stored as powers of two, so a stored 9 gives 512 bytes and a stored
            // 6 gives 64 bytes.
            sectorSize = 1 << u16(data, 0x1E);
            miniSectorSize = 1 << u16(data, 0x20);
            // Streams smaller than this size are kept in the mini stream rather than in regular
            // sectors.
            miniCutoff = s32(data, 0x38);
            int fatSectors = s32(data, 0x2C);
            int[] fatSectorIds = new int[fatSectors];
            int n = 0;
            // The header lists up to 109 FAT sector ids itself; any further ids continue in the
            // linked DIFAT sectors.
            for (int i = 0; i < 109 && n < fatSectors; i++) {
                fatSectorIds[n++] = s32(data, 0x4C + i * 4);
            }
            int difat = s32(data, 0x44);
            // Each DIFAT sector holds sectorSize/4 - 1 ids, and its last 4 bytes link to the next
            // one; with 512-byte sectors that is 127 ids.
            int perSector = sectorSize / 4 - 1;
            while (n < fatSectors && difat >= 0) {
                int base = offset(difat);
                for (int i = 0; i < perSector && n < fatSectors; i++) {
                    fatSectorIds[n++] = s32(data, base + i * 4);
                }
                difat = s32(data, base + perSector * 4);
            }
            // Each FAT sector contributes sectorSize/4 entries, so two 512-byte FAT sectors map
            // 256 sectors.
            fat = new int[fatSectors * sectorSize / 4];
            for (int i = 0; i < fatSectors; i++) {
                int base = offset(fatSectorIds[i]);
                for (int j = 0; j < sectorSize / 4; j++) {
                    fat[i * sectorSize / 4 + j] = s32(data, base + j * 4);
                }
            }
            // A size of -1 keeps whole sectors without trimming.
            byte[] mf = chain(s32(data, 0x3C), -1);
            miniFat = new int[mf.length / 4];
            for (int i = 0; i < miniFat.length; i++) {
                miniFat[i] = s32(mf, i * 4);
            }
            directory = chain(s32(data, 0x30), -1);
        }

        private int offset(int sector) {
            // Sector 0 starts right after the header, which takes up one sector's worth of bytes.
            return (sector + 1) * sectorSize;
        }

        private byte[] chain(int start, int size) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int sector = start;
            // The walk stops at a negative or out-of-range id, or at a sector that would run past
            // the end of the data.
            while (sector >= 0 && sector < fat.length && offset(sector) + sectorSize <= data.length) {
                out.write(data, offset(sector), sectorSize);
                sector = fat[sector];
            }
            byte[] bytes = out.toByteArray();
            // A non-negative size cuts off the padding of the last sector.
            if (size >= 0 && size < bytes.length) {
                byte[] cut = new byte[size];
                System.arraycopy(bytes, 0, cut, 0, size);
                return cut;
            }
            return bytes;
        }

        private byte[] miniChain(int start, int size) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int sector = start;
            // Mini sector ids are offsets into the loaded mini stream, not into the file, and the
            // result is always cut to size.
            while (sector >= 0 && sector < miniFat.length) {
                out.write(miniStream, sector * miniSectorSize, miniSectorSize);
                sector = miniFat[sector];
            }
            byte[] bytes = out.toByteArray();
            byte[] cut = new byte[Math.min(size, bytes.length)];
            System.arraycopy(bytes, 0, cut, 0, cut.length);
            return cut;
        }

        /**
         * The stream with this name, or null when the file has none.
         */
        byte[] stream(String name) throws IOException {
            // Each directory entry is 128 bytes: UTF-16LE name at the start, its byte length at
            // 0x40, type at 0x42, start sector at 0x74 and size at 0x78. Only type 2 entries are
            // matched.
            for (int at = 0; at + 128 <= directory.length; at += 128) {
                int nameLength = u16(directory, at + 0x40);
                int type = directory[at + 0x42];
                int start = s32(directory, at + 0x74);
                int size = s32(directory, at + 0x78);
                if (nameLength < 2 || type != 2) {
                    continue;
                }
                // The name length includes a two-byte terminator, which is left out.
                String entry = new String(directory, at, nameLength - 2, "UTF-16LE");
                if (entry.equals(name)) {
                    if (miniStream == null) {
                        miniStream = rootStream();
                    }
                    // The size decides the storage: if the cutoff read from the header is 4096, a
                    // 3000-byte stream is read from mini sectors.
                    return size < miniCutoff ? miniChain(start, size) : chain(start, size);
                }
            }
            return null;
        }

        private byte[] rootStream() {
            for (int at = 0; at + 128 <= directory.length; at += 128) {
                // The type 5 entry is the root, and its chain is the mini stream; without one, the
                // mini stream is empty.
                if (directory[at + 0x42] == 5) {
                    return chain(s32(directory, at + 0x74), s32(directory, at + 0x78));
                }
            }
            return new byte[0];
        }
    }
}
