/*
 * Plain row holder with public fields and matching getters and setters. id is a boxed Long so it
 * can be null. createAt is a primitive and defaults to 0 with the empty constructor.
 */
package nian.so.model;

/**
 * The local user: one row, holding the name, the head image and when it was created (seconds).
 */
public class LocalUser {
    public Long id;
    public String name;
    public String image;
    public long createAt;

    public LocalUser() {
    }

    /**
     * Takes the values in field order: id, name, image, createAt.
     */
    public LocalUser(Long id, String name, String image, long createAt) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.createAt = createAt;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getImage() {
        return this.image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public long getCreateAt() {
        return this.createAt;
    }
    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
