/*
 * Plain holder for one ad slot's settings, filled by Config.getModuleAdInfo.
 */
package ad.def;

/**
 * 配置中一个广告位的信息
 */
public class AdInfo {
    public String type;
    public String platform;
    public String platformAdName;
}
