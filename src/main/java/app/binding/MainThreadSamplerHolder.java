/*
 * Holds one shared MainThreadSampler reference, volatile so other threads see updates.
 */
package app.binding;

public abstract class MainThreadSamplerHolder {
   public static volatile MainThreadSampler instance;
}
