package nian.so.helper;

import androidx.core.content.FileProvider;

/**
 * Adds no members, so all of its behavior comes from FileProvider.
 */
public final class NianFileProvider extends FileProvider {

}
