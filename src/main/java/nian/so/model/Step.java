/*
 * Mutable data holder for one step record, with public fields and getter and setter pairs that
 * pass values through unchecked. dreamId is a Long stored as given, and nothing here checks it. An
 * object comes from the no-argument constructor with defaults or from the 21-argument constructor
 * in field declaration order. toString summarizes some of the fields.
 */
package nian.so.model;

public class Step {
    /**
     * id, dreamId, createAt, updateAt, commentCount and the lExt fields are boxed Longs and stay
     * null until set; atTop and type start at 0.
     */
    public Long id;
    public Long dreamId;
    public String images;
    public String content;
    public Long createAt; // 创建时间
    public Long updateAt; // 更新时间
    public int atTop;
    public boolean hide;
    public int type;
    public boolean tooBig;
    /**
     * Because it is boxed, a step with no count set reports null rather than 0.
     */
    public Long commentCount; // 评论数量
    public boolean bExt1;
    public boolean bExt2;
    public Long lExt1;
    public Long lExt2;
    public String sExt1;
    public String sExt2;
    public String sExt3;
    public String sExt4;
    public int iExt1;
    public int iExt2;

    /**
     * Getters are sorted by name, and the boolean ones use the get prefix (getHide, getTooBig,
     * getBExt1).
     */
    public int getAtTop() {
        return atTop;
    }
    public boolean getBExt1() {
        return bExt1;
    }
    public boolean getBExt2() {
        return bExt2;
    }
    /**
     * Callers doing arithmetic must handle null here, since unboxing a null Long throws
     * NullPointerException.
     */
    public Long getCommentCount() {
        return commentCount;
    }
    public String getContent() {
        return content;
    }
    public Long getCreateAt() {
        return createAt;
    }
    public Long getDreamId() {
        return dreamId;
    }
    public boolean getHide() { return hide; }
    public int getIExt1() {
        return iExt1;
    }
    public int getIExt2() {
        return iExt2;
    }
    public Long getId() {
        return id;
    }
    public String getImages() {
        return images;
    }
    public Long getLExt1() {
        return lExt1;
    }
    public Long getLExt2() {
        return lExt2;
    }
    public String getSExt1() {
        return sExt1;
    }
    public String getSExt2() {
        return sExt2;
    }
    public String getSExt3() {
        return sExt3;
    }
    public String getSExt4() {
        return sExt4;
    }
    public boolean getTooBig() {
        return tooBig;
    }
    public int getType() {
        return type;
    }
    public Long getUpdateAt() {
        return updateAt;
    }
    /**
     * Each setter only assigns the public field, with no validation.
     */
    public void setAtTop(int atTop) {
        this.atTop = atTop;
    }
    public void setBExt1(boolean bExt1) {
        this.bExt1 = bExt1;
    }
    public void setBExt2(boolean bExt2) {
        this.bExt2 = bExt2;
    }
    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
    public void setDreamId(Long dreamId) {
        this.dreamId = dreamId;
    }
    public void setHide(boolean hide) {
        this.hide = hide;
    }
    public void setIExt1(int iExt1) {
        this.iExt1 = iExt1;
    }
    public void setIExt2(int iExt2) {
        this.iExt2 = iExt2;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImages(String images) {
        this.images = images;
    }
    public void setLExt1(Long lExt1) {
        this.lExt1 = lExt1;
    }
    public void setLExt2(Long lExt2) {
        this.lExt2 = lExt2;
    }
    public void setSExt1(String sExt1) {
        this.sExt1 = sExt1;
    }
    public void setSExt2(String sExt2) {
        this.sExt2 = sExt2;
    }
    public void setSExt3(String sExt3) {
        this.sExt3 = sExt3;
    }
    public void setSExt4(String sExt4) {
        this.sExt4 = sExt4;
    }
    public void setTooBig(boolean tooBig) {
        this.tooBig = tooBig;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUpdateAt(Long updateAt) {
        this.updateAt = updateAt;
    }
    /**
     * Only id, dreamId, images, content, createAt, updateAt, type, tooBig and iExt1 appear; atTop,
     * hide, commentCount and the other extension fields are left out. A null string prints quoted,
     * e.g. content='null'.
     */
    @Override
    public String toString() {
        return "Step{" +
                "id=" + id +
                ", dreamId=" + dreamId +
                ", images='" + images + '\'' +
                ", content='" + content + '\'' +
                ", createAt=" + createAt +
                ", updateAt=" + updateAt +
                ", type=" + type +
                ", tooBig=" + tooBig +
                ", iExt1=" + iExt1 +
                '}';
    }

    /**
     * Parameters follow field declaration order. Several share a type (Long, boolean, String,
     * int), so a swapped pair compiles without error.
     */
    public Step(Long id, Long dreamId, String images, String content, Long createAt,
                Long updateAt, int atTop, boolean hide, int type, boolean tooBig, Long commentCount, boolean bExt1, boolean bExt2, Long lExt1, Long lExt2, String sExt1, String sExt2, String sExt3, String sExt4, int iExt1, int iExt2) {
        this.id = id;
        this.dreamId = dreamId;
        this.images = images;
        this.content = content;
        this.createAt = createAt;
        this.updateAt = updateAt;
        this.atTop = atTop;
        this.hide = hide;
        this.type = type;
        this.tooBig = tooBig;
        this.commentCount = commentCount;
        this.bExt1 = bExt1;
        this.bExt2 = bExt2;
        this.lExt1 = lExt1;
        this.lExt2 = lExt2;
        this.sExt1 = sExt1;
        this.sExt2 = sExt2;
        this.sExt3 = sExt3;
        this.sExt4 = sExt4;
        this.iExt1 = iExt1;
        this.iExt2 = iExt2;
    }

    /**
     * Boxed and String fields start null, ints 0 and booleans false.
     */
    public Step() {
    }
}
