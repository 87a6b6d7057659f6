/*
 * Adds nothing to FileProvider; a distinct subclass can be declared as its own provider.
 */
package com.weltador.flutterbugly.utils;

import androidx.core.content.FileProvider;

public class BuglyProvider extends FileProvider {
}
