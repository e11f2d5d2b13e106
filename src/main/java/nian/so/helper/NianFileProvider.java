package nian.so.helper;

import base.DeleteDialogListener;

/**
 * Adds no members, so all of its behavior comes from DeleteDialogListener.
 */
public final class NianFileProvider extends DeleteDialogListener {

}
