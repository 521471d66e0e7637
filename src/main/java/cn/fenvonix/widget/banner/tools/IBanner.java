package cn.fenvonix.widget.banner.tools;

/**
 * Marks an item of a BannerLayout's list; its image loader displays it.
 */
public interface IBanner {
}
