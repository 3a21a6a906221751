package com.lorsaza.gphone.base.content;

import androidx.core.content.FileProvider;

/**
 * The app's file provider (authority {@code <package>.FileProvider}), through which the magnifier
 * shares its pictures.
 */
public class blFileProvider extends FileProvider {
}
