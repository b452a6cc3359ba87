/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.my.peiyin.audio.storage;

public class SoundConstants {
}
