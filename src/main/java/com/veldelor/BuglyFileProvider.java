/*
 * An empty FileProvider subclass that adds no behaviour of its own.
 */
package com.veldelor;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
