/*
 * Empty class with no fields or members; its type is all it carries.
 */
package nian.so.view

class ImageLoaderUpdateEvent
