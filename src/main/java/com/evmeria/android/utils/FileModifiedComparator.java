/*
 * Orders File objects by last-modified time, oldest first, for sorting with the raw Comparator
 * interface.
 */
package com.evmeria.android.utils;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator
  implements Comparator
{
  @Override
  public int compare(Object first, Object second)
  {
    // Both arguments are cast to File, so any other element type throws ClassCastException.
    return compareLastModified((File)first, (File)second);
  }

  public int compareLastModified(File file1, File file2)
  {
    // For example, files stamped 1000 and 2000 give -1, so the older file sorts first.
    return file1.lastModified() > file2.lastModified() ? 1 : file1.lastModified() == file2.lastModified() ? 0 : -1;
  }
}
