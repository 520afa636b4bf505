/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    final class RequestProperties {
        /**
         * No setter exists here, unlike ExoPlayer's RequestProperties, so this private map stays
         * empty and every snapshot is empty.
         */
        private final Map<String, String> properties = new HashMap<>();

        public synchronized Map<String, String> getSnapshot() {
            return new HashMap<>(properties);
        }
    }

    abstract class BaseFactory implements Factory {
        private final RequestProperties defaultRequestProperties = new RequestProperties();

        public final HttpDataSource createDataSource() {
            return createDataSourceInternal(defaultRequestProperties);
        }

        protected abstract HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties);
    }

    class HttpDataSourceException extends IOException {
        public static final int TYPE_OPEN = 1;

        public final DataSpec dataSpec;
        public final int type;

        public HttpDataSourceException(DataSpec dataSpec, int type) {
            super("http data source " + type + ": " + dataSpec.uri);
            this.dataSpec = dataSpec;
            this.type = type;
        }
    }
}
