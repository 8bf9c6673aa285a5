package stubserver;

import static stubserver.ApiServer.o;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Temporary OSS credentials; the uploads themselves are the PUTs ApiServer stores. */
class Upload {
    static void add(ApiServer s) {
        // Keys and token are random hex, not credentials issued by STS.
        s.on("v1/upload/sts-token", r -> {
            r.me();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return o("StatusCode", "200", "AccessKeyId", "STS." + State.hex(8), "AccessKeySecret", State.hex(16),
                    "Expiration", f.format(new Date(System.currentTimeMillis() + 3600 * 1000L)), "requestID", State.hex(8),
                    "SecurityToken", State.hex(16));
        });
    }
}
