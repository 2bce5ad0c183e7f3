/*
 * Reports two 32-bit values read from an 8-byte tls_report.txt in the given directory to a
 * ReportSink under fixed keys. If the file is absent, collect does nothing. If the read returns
 * any count other than 8, that count is logged as a TLS_REPORT event instead, and an IOException
 * is logged as an error.
 */
package app.binding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;

/**
 * ReportSource implementation for TLS diagnostics.
 */
public final class TlsReportCollector implements EventReportSource {
    public final File file;

    /**
     * @param file Directory containing tls_report.txt
     */
    public TlsReportCollector(File file) {
        this.file = file;
    }

    @Override
    public final Integer getEventId() {
        return MetricIds.TLS_REPORT;
    }

    @Override
    public final boolean isEnabledFor(Integer eventId) {
        // Reports this source as enabled for no event id.
        return false;
    }

    @Override
    public final void collect(ReportSink sink, ReportContext context) {
        File reportFile = AppUtils.childFile(file, "tls_report.txt");
        if (!reportFile.exists()) {
            return;
        }
        // A single read may return fewer than 8 bytes even for a longer file, and returns -1 for
        // an empty file, which is then logged as bytes_read "-1".
        byte[] bytes = new byte[8];
        int bytesRead;
        try {
            try (InputStream stream = AppUtils.openInputStream(reportFile)) {
                bytesRead = stream.read(bytes);
            }
            // bytes[3] needs no mask because shifting it by 24 pushes sign extension out of the
            // int; for example, 01 00 00 00 yields 1 and FF FF FF FF yields -1.
            if (bytesRead == 8) {
                // The report holds two little-endian 32-bit values.
                int firstValue = (bytes[0] & 0xFF)
                        | ((bytes[1] & 0xFF) << 8)
                        | ((bytes[2] & 0xFF) << 16)
                        | (bytes[3] << 24);
                sink.putInt(ReportKeys.FIRST_VALUE, firstValue);
                int secondValue = (bytes[4] & 0xFF)
                        | ((bytes[5] & 0xFF) << 8)
                        | ((bytes[6] & 0xFF) << 16)
                        | (bytes[7] << 24);
                sink.putInt(ReportKeys.SECOND_VALUE, secondValue);
                return;
            }
            AbstractMap data = AppUtils.newMap();
            data.put("bytes_read", Integer.toString(bytesRead));
            ReportLogger.get().logEvent(EventNames.of(MetricIds.TLS_REPORT), data);
        } catch (IOException ex) {
            ReportLogger.get().logError(EventNames.of(MetricIds.TLS_REPORT), ex, null);
        }
    }
}
