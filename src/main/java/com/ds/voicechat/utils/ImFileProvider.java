/*
 * Adds nothing to FileProvider, so it behaves exactly like its parent.
 */
package com.ds.voicechat.utils;

import androidx.core.content.FileProvider;

public class ImFileProvider extends FileProvider {


}
