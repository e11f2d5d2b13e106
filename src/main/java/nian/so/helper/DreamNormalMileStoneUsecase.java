/*
 * Wraps the four counts in a new DreamMileStone without checking them.
 */
package nian.so.helper;

public final class DreamNormalMileStoneUsecase {

    public DreamMileStone checkPercent(long fav, long page_id,long textCount,long imageCount){
        return new DreamMileStone(fav, page_id, textCount, imageCount);
    }

}
