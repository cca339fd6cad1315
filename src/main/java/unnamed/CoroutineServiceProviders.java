/*
 * Supplies fixed iterators of coroutine providers: one main dispatcher factory and one exception
 * handler, constructed anew on each call.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Hand-written service loading that replaces ServiceLoader lookups for coroutine providers.
public final class CoroutineServiceProviders {

    /**
     * Returns a raw Iterator over a one-element fixed-size list, so callers must cast each
     * element.
     */
    public static Iterator loadMainDispatcherFactories() {

        try {
            return Arrays.asList(new MainDispatcherFactory[]{
                    new app.internal.services.MainDispatcherFactoryImpl()
            }).iterator();
        } catch (Throwable e) {
            // Any construction failure, errors included, surfaces as ServiceConfigurationError,
            // the type ServiceLoader iteration also throws.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same pattern as above, yielding a single pre-handler instance.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{
                    new AndroidExceptionPreHandler()
            }).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
