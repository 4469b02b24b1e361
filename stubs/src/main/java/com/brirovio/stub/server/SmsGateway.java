/*
 * Part of the API server stand-in: the SMS gateway. It "sends" a verification code by appending
 * a line to a file (system property stub.sms.file, else environment STUB_SMS_FILE, else
 * <java.io.tmpdir>/stub-sms-codes.txt) and keeping it in memory (lastCode) for tests:
 *   <time>\t<countryCode>\t<phone>\t<type>\t<code>
 * A code lives 10 minutes; a second code for the same phone and purpose within 60 s is refused.
 */
package com.brirovio.stub.server;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public final class SmsGateway {
    public static final long RESEND_MS = 60_000L;
    public static final long LIFETIME_MS = 10 * 60_000L;

    private static final class Sent {
        final String code;
        final long at;

        Sent(String code, long at) {
            this.code = code;
            this.at = at;
        }
    }

    private final Map<String, Sent> sent = new HashMap<>();
    private final Map<String, String> lastByPhone = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File file;

    SmsGateway() {
        String path = System.getProperty("stub.sms.file");
        if (path == null || path.isEmpty()) {
            path = System.getenv("STUB_SMS_FILE");
        }
        if (path == null || path.isEmpty()) {
            path = new File(System.getProperty("java.io.tmpdir"), "stub-sms-codes.txt").getPath();
        }
        file = new File(path);
    }

    public File getFile() {
        return file;
    }

    private static String key(String countryCode, String phone, int type) {
        return Accounts.normalizeCode(countryCode) + " " + phone + " " + type;
    }

    /** Sends a new 6-digit code and returns it. */
    public synchronized String send(String countryCode, String phone, int type) {
        long now = System.currentTimeMillis();
        String key = key(countryCode, phone, type);
        Sent previous = sent.get(key);
        if (previous != null && now - previous.at < RESEND_MS) {
            long wait = (RESEND_MS - (now - previous.at) + 999) / 1000;
            throw new ApiServer.Fail(Codes.FAIL, "Please try again in " + wait + "s");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        sent.put(key, new Sent(code, now));
        lastByPhone.put(Accounts.normalizeCode(countryCode) + " " + phone, code);
        try (Writer w = new FileWriter(file, true)) {
            w.write(Instant.ofEpochMilli(now) + "\t" + Accounts.normalizeCode(countryCode) + "\t" + phone
                    + "\t" + type + "\t" + code + "\n");
        } catch (IOException e) {
            throw new ApiServer.Fail(Codes.FAIL, "SMS gateway unavailable");
        }
        return code;
    }

    /** Whether the code is the live one for that phone and purpose; consume uses it up. */
    public synchronized boolean check(String countryCode, String phone, int type, String code, boolean consume) {
        String key = key(countryCode, phone, type);
        Sent s = sent.get(key);
        if (s == null || code == null || !s.code.equals(code.trim())
                || System.currentTimeMillis() - s.at > LIFETIME_MS) {
            return false;
        }
        if (consume) {
            sent.remove(key);
        }
        return true;
    }

    /** The last code sent to the phone (any purpose), or null. */
    public synchronized String lastCode(String countryCode, String phone) {
        return lastByPhone.get(Accounts.normalizeCode(countryCode) + " " + phone);
    }

    /** Lets the next send for that phone and purpose go out at once (tests). */
    public synchronized void allowResend(String countryCode, String phone, int type) {
        Sent s = sent.get(key(countryCode, phone, type));
        if (s != null) {
            sent.put(key(countryCode, phone, type), new Sent(s.code, s.at - RESEND_MS));
        }
    }
}
