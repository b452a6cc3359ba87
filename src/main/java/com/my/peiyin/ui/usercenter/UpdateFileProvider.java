/*
 * FileProvider subclass with no added behaviour, used for sharing files.
 */
package com.my.peiyin.ui.usercenter;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
