/*
 * Adds nothing to FileProvider and only supplies a distinct provider class.
 */
package cn.fenvonix.easy_work.ui.scan.gallery;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
