package tellazo.republicphotoblender.utils;

/**
 * The editor's name for Republic_AdjustBitmap: the same calls.
 */
public class Republic__Bitmap extends Republic_AdjustBitmap {
}
