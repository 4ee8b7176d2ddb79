/*
 * Single-method callback interface; implementers react in onDone.
 */
package unnamed;

interface Finishable {
   public void onDone();
}
