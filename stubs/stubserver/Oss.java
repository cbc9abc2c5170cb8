package stubserver;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the upload servers: the STS endpoint (sts.php), which hands out temporary
 * credentials in the shape of Aliyun STS's AssumeRole answer, valid for an hour, and the OSS
 * bucket "peopleimg", which takes objects with PutObject or a multipart upload (Initiate,
 * UploadPart, Complete) signed with such credentials (OSS header signature with
 * x-oss-security-token) and serves them to anyone by GET, path-style (/peopleimg/key) or at the
 * bucket's web address (/key). The bucket holds at most -DossCapacity bytes (objects and pending
 * parts); a write past it is refused. The seeded items' pictures at the bucket's web address are
 * its first objects, read from the solid-colour files in seed/ named as the pictures.
 */
class Oss implements StubServer.Handler {
    private static final String BUCKET = "peopleimg";
    private static final String WEB = "http://" + BUCKET + ".oss-cn-beijing.aliyuncs.com/";
    private static final Pattern PART = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>");

    /** An issued credential: security token to {AccessKeyId, AccessKeySecret, expiry in ms}. */
    private final Map<String, String[]> mTokens = new ConcurrentHashMap<>();
    private final Map<String, Stored> mObjects = new ConcurrentHashMap<>();
    /** Multipart uploads in progress: upload id to its key, content type and parts by number. */
    private final Map<String, Upload> mUploads = new ConcurrentHashMap<>();
    private final StubServer mServer;

    private static class Stored {
        final byte[] data;
        final String type;

        Stored(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private static class Upload {
        final String key;
        final String type;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key, String type) {
            this.key = key;
            this.type = type;
        }
    }

    Oss(StubServer server) {
        mServer = server;
        server.route("sts.php", this::sts);
        // Object keys end in anything, so OSS takes what no route before it took.
        server.route("", this);
        for (JsonElement item : server.mData.getAsJsonArray("items")) {
            for (JsonElement media : item.getAsJsonObject().getAsJsonArray("medias")) {
                seed(media.getAsJsonObject().get("image").getAsString());
            }
        }
    }

    /** A seeded picture at the bucket's web address becomes an object, from its file in seed/. */
    private void seed(String url) {
        if (!url.startsWith(WEB)) {
            return;
        }
        try (InputStream file = Oss.class.getResourceAsStream("seed/" + url.substring(url.lastIndexOf('/') + 1))) {
            if (file != null) {
                mObjects.put(url.substring(WEB.length()), new Stored(file.readAllBytes(), "image/jpeg"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of an object of the bucket at the stub's own web path; any other address as it is. */
    String webAddress(String url) {
        return url.startsWith(WEB) && mObjects.containsKey(url.substring(WEB.length()))
                ? mServer.url() + "/" + url.substring(WEB.length()) : url;
    }

    private static String iso(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String random(int chars) {
        String hex = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        return hex.substring(0, chars);
    }

    private MockResponse sts(RecordedRequest request) {
        String id = "STS." + random(20);
        String secret = random(30);
        String token = Base64.getEncoder().encodeToString(random(48).getBytes());
        long expiry = System.currentTimeMillis() + 3600 * 1000;
        mTokens.put(token, new String[]{id, secret, String.valueOf(expiry)});
        Map<String, Object> credentials = new TreeMap<>();
        credentials.put("AccessKeyId", id);
        credentials.put("AccessKeySecret", secret);
        credentials.put("SecurityToken", token);
        credentials.put("Expiration", iso(expiry));
        Map<String, Object> role = new TreeMap<>();
        role.put("AssumedRoleId", "3" + random(15) + ":app");
        role.put("Arn", "acs:ram::1:role/upload/app");
        Map<String, Object> body = new TreeMap<>();
        body.put("RequestId", UUID.randomUUID().toString().toUpperCase(Locale.US));
        body.put("AssumedRoleUser", role);
        body.put("Credentials", credentials);
        return mServer.json(body);
    }

    @Override
    public MockResponse handle(RecordedRequest request) {
        // The SDK names the bucket by the path (/peopleimg/key) or, with an IP endpoint, by the
        // Host header (peopleimg.<endpoint>, path //key); the bucket's web address gives /key.
        List<String> segments = new ArrayList<>(request.getRequestUrl().pathSegments());
        boolean bucketHost = String.valueOf(request.getHeader("Host")).startsWith(BUCKET + ".");
        if (segments.size() > 1 && segments.get(0).equals(bucketHost ? "" : BUCKET)) {
            segments.remove(0);
        } else if (!bucketHost && !request.getMethod().equals("GET")) {
            return new MockResponse().setResponseCode(404);
        }
        String key = String.join("/", segments);
        String uploadId = request.getRequestUrl().queryParameter("uploadId");
        String method = request.getMethod();
        // Every GET returns the whole object, so a Range header is ignored, and a GET carrying
        // uploadId is answered with the object; OSS honours Range and answers such a GET as
        // ListParts.
        if (method.equals("GET")) {
            Stored object = mObjects.get(key);
            return object == null ? error(404, "NoSuchKey", "The specified key does not exist.")
                    : ok().setHeader("Content-Type", object.type).setHeader("ETag", etag(object.data))
                    .setBody(new Buffer().write(object.data));
        }
        MockResponse refused = authorize(request, key);
        if (refused != null) {
            return refused;
        }
        byte[] body = request.getBody().clone().readByteArray();
        String type = String.valueOf(request.getHeader("Content-Type"));
        Upload upload = uploadId == null ? null : mUploads.get(uploadId);
        if (uploadId != null && (upload == null || !upload.key.equals(key))) {
            return error(404, "NoSuchUpload", "The specified upload does not exist. The upload ID may be invalid, or the upload may have been aborted or completed.");
        }
        if (method.equals("PUT") && (request.getHeader("Content-MD5") != null
                && !request.getHeader("Content-MD5").equals(Base64.getEncoder().encodeToString(md5(body))))) {
            return error(400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
        }
        if (method.equals("PUT") && used() + body.length > Long.getLong("ossCapacity", Long.MAX_VALUE)) {
            return error(403, "AccessDenied", "The bucket's storage capacity is exceeded.");
        }
        if (method.equals("PUT") && upload == null) {
            mObjects.put(key, new Stored(body, type));
            return ok().setHeader("ETag", etag(body));
        }
        if (method.equals("POST") && request.getRequestUrl().queryParameterNames().contains("uploads")) {
            String id = random(32).toUpperCase(Locale.US);
            mUploads.put(id, new Upload(key, type));
            return xml("InitiateMultipartUploadResult", "<Bucket>" + BUCKET + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + id + "</UploadId>");
        }
        if (method.equals("PUT")) {
            synchronized (upload) {
                upload.parts.put(Integer.parseInt(request.getRequestUrl().queryParameter("partNumber")), body);
            }
            return ok().setHeader("ETag", etag(body));
        }
        if (method.equals("POST")) {
            return complete(request, upload, uploadId, new String(body));
        }
        // HEAD and DELETE requests end here with 405 once their signature passes, whereas OSS
        // answers HeadObject, DeleteObject and AbortMultipartUpload.
        return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
    }

    /** CompleteMultipartUpload: the listed parts, each with its ETag, in ascending order, make the object. */
    private MockResponse complete(RecordedRequest request, Upload upload, String uploadId, String body) {
        Buffer data = new Buffer();
        Matcher part = PART.matcher(body);
        int last = 0;
        synchronized (upload) {
            while (part.find()) {
                int number = Integer.parseInt(part.group(1));
                byte[] bytes = upload.parts.get(number);
                if (number <= last) {
                    return error(400, "InvalidPartOrder", "The list of parts was not in ascending order.");
                }
                if (bytes == null || !etag(bytes).replace("\"", "").equals(part.group(2).replace("&quot;", "").replace("\"", ""))) {
                    return error(400, "InvalidPart", "One or more of the specified parts could not be found or the specified entity tag might not have matched the part's entity tag.");
                }
                // Parts are joined with no size check, while OSS refuses the completion when any
                // part except the last is smaller than 100 KB.
                data.write(bytes);
                last = number;
            }
        }
        if (last == 0) {
            return error(400, "MalformedXML", "The XML you provided was not well-formed or did not validate against our published schema.");
        }
        mUploads.remove(uploadId);
        byte[] object = data.readByteArray();
        mObjects.put(upload.key, new Stored(object, upload.type));
        // The completed object's ETag is the MD5 of its whole content, as for PutObject, while OSS
        // gives an object made by multipart upload an ETag that is not its content's MD5.
        return xml("CompleteMultipartUploadResult", "<Location>" + request.getRequestUrl().newBuilder().query(null)
                + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + upload.key + "</Key><ETag>" + etag(object) + "</ETag>");
    }

    /** Bytes held by the bucket: its objects and the parts of uploads in progress. */
    private long used() {
        long used = 0;
        for (Stored object : mObjects.values()) {
            used += object.data.length;
        }
        for (Upload upload : mUploads.values()) {
            synchronized (upload) {
                for (byte[] part : upload.parts.values()) {
                    used += part.length;
                }
            }
        }
        return used;
    }

    /**
     * Null when the request is signed ("OSS AccessKeyId:Signature") with credentials that sts.php
     * issued and that have not expired; else OSS's refusal.
     */
    private MockResponse authorize(RecordedRequest request, String key) {
        String authorization = request.getHeader("Authorization");
        String token = request.getHeader("x-oss-security-token");
        if (authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")) {
            return error(403, "AccessDenied", "You have no right to access this object because of bucket acl.");
        }
        String[] credential = token == null ? null : mTokens.get(token);
        if (credential == null) {
            return error(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        if (Long.parseLong(credential[2]) < System.currentTimeMillis()) {
            return error(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }
        String id = authorization.substring(4, authorization.lastIndexOf(':'));
        if (!id.equals(credential[0])) {
            return error(403, "AccessKeyIdAndSecurityTokenNotMatch", "The OSS access key id and security token you provided does not match.");
        }
        // The Date header is signed as sent and never compared with the clock, unlike OSS, which
        // refuses a request whose Date is more than 15 minutes from its own time with
        // RequestTimeTooSkewed.
        StringBuilder toSign = new StringBuilder(request.getMethod()).append('\n')
                .append(header(request, "Content-MD5")).append('\n')
                .append(header(request, "Content-Type")).append('\n')
                .append(header(request, "Date")).append('\n');
        Map<String, String> ossHeaders = new TreeMap<>();
        Headers headers = request.getHeaders();
        for (String name : headers.names()) {
            if (name.toLowerCase(Locale.US).startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(Locale.US), headers.get(name).trim());
            }
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        toSign.append('/').append(BUCKET).append('/').append(key);
        char separator = '?';
        // Only these three sub-resources go into the signed resource here, while OSS also signs
        // others such as acl or the response-* overrides, so a request signed with one of those
        // gets SignatureDoesNotMatch here.
        for (String name : new String[]{"partNumber", "uploadId", "uploads"}) {
            if (request.getRequestUrl().queryParameterNames().contains(name)) {
                String value = request.getRequestUrl().queryParameter(name);
                toSign.append(separator).append(name).append(value == null ? "" : "=" + value);
                separator = '&';
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credential[1].getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes("UTF-8")));
            if (!authorization.substring(authorization.lastIndexOf(':') + 1).equals(signature)) {
                return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static String header(RecordedRequest request, String name) {
        String value = request.getHeader(name);
        return value == null ? "" : value.trim();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String etag(byte[] data) {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : md5(data)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append('"').toString();
    }

    private static MockResponse ok() {
        return new MockResponse().setHeader("x-oss-request-id", random(24).toUpperCase(Locale.US))
                .setHeader("Server", "AliyunOSS");
    }

    private static MockResponse xml(String root, String content) {
        return ok().setHeader("Content-Type", "application/xml").setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<"
                + root + ">" + content + "</" + root + ">");
    }

    private static MockResponse error(int status, String code, String message) {
        MockResponse response = ok();
        String requestId = response.getHeaders().get("x-oss-request-id");
        return response.setResponseCode(status).setHeader("Content-Type", "application/xml")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                        + message + "</Message><RequestId>" + requestId + "</RequestId><HostId>"
                        + BUCKET + ".oss-cn-beijing.aliyuncs.com</HostId></Error>");
    }
}
