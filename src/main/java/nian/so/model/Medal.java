/*
 * Plain medal record with public fields and no methods.
 */
package nian.so.model;

public class Medal {
    public Long id; // 主键
    public String name;
    public String info;
    public String img;
    public Long createAt; // 创建时间
}
