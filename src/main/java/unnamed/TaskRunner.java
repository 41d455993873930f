/*
 * Runnable whose run calls connectSelected on the BluetoothDiscovery passed to its constructor.
 */
package unnamed;

final class TaskRunner implements Runnable {
   
   private final BluetoothDiscovery target;
   
   TaskRunner(BluetoothDiscovery target) {
      this.target = target;
   }
   
   public final void run() {
      this.target.connectSelected();
   }
   
}
