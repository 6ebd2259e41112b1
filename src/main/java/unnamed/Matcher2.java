/*
 * Tests an R value under options; MatchOptions declares no members here.
 */
package unnamed;

public interface Matcher2<R> {
    interface MatchOptions {
    }

    boolean matches(R t, MatchOptions options);
}
