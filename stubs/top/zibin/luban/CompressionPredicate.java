// Stand-in for Luban (top.zibin:Luban, not served): small working replacement; see Luban.
package top.zibin.luban;

/** Decides whether a loaded path is compressed (true) or handed back unchanged (false). */
public interface CompressionPredicate {
    boolean apply(String path);
}
