/*
 * Contract for items that supply a suspension tag and whether to show it.
 */
package suspension;

public interface Suspensible {

    String getSuspensionTag();

    boolean isShowSuspension();
}
