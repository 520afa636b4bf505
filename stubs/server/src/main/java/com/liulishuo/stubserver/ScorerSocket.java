package com.liulishuo.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the speech-scoring server (it can't be had), on the websocket path the app reads aloud
 * to. The protocol the app speaks: a text frame with the request ({"text", "quality", "type"}), binary
 * frames of 16 kHz 16-bit little-endian PCM, then a binary "EOS"; the reply is one text frame with the
 * sentence score and a score for each word of the text. The audio is cut into equal parts, one per
 * word, and a part scores by its loudness (nothing heard scores 0 and counts as unrecognized); the
 * sentence scores the mean of its words.
 */
final class ScorerSocket {
    static final String PATH = "/speech/readaloud";
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final double SPEECH_RMS = 1000;
    private static final double FULL_SCORE_RMS = 3000;

    private final Socket socket;
    private final String head;

    ScorerSocket(Socket socket, String head) {
        this.socket = socket;
        this.head = head;
    }

    void run() throws IOException, NoSuchAlgorithmException {
        Matcher key = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)").matcher(head);
        OutputStream out = socket.getOutputStream();
        if (!key.find()) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        String accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key.group(1) + GUID).getBytes(StandardCharsets.US_ASCII)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();

        DataInputStream in = new DataInputStream(socket.getInputStream());
        String text = "";
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageType = 0;
        while (true) {
            int first = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            int opcode = first & 0x0F;
            long length = second & 0x7F;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) in.readFully(mask);
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];

            if (opcode == 8) {
                frame(out, 8, new byte[0]);
                return;
            } else if (opcode == 9) {
                frame(out, 10, payload);
                continue;
            } else if (opcode == 10) {
                continue;
            }
            if (opcode != 0) messageType = opcode;
            message.write(payload);
            if ((first & 0x80) == 0) continue;
            byte[] whole = message.toByteArray();
            message.reset();
            if (messageType == 1) {
                JsonObject request = Http.GSON.fromJson(new String(whole, StandardCharsets.UTF_8), JsonObject.class);
                text = request.has("text") ? request.get("text").getAsString() : "";
            } else if (new String(whole, StandardCharsets.US_ASCII).equals("EOS")) {
                frame(out, 1, Http.GSON.toJson(score(text, audio.toByteArray())).getBytes(StandardCharsets.UTF_8));
            } else {
                audio.write(whole);
            }
        }
    }

    static Map<String, Object> score(String text, byte[] pcm) {
        List<String> words = new ArrayList<>();
        Matcher word = Pattern.compile("[A-Za-z']+").matcher(text);
        while (word.find()) words.add(word.group());
        short[] samples = new short[pcm.length / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        List<Map<String, Object>> wordScores = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < words.size(); i++) {
            int from = samples.length * i / words.size();
            int to = samples.length * (i + 1) / words.size();
            double sum = 0;
            for (int s = from; s < to; s++) sum += (double) samples[s] * samples[s];
            double rms = to > from ? Math.sqrt(sum / (to - from)) : 0;
            int score = (int) Math.min(100, Math.round(100 * rms / FULL_SCORE_RMS));
            total += score;
            Map<String, Object> wordScore = new LinkedHashMap<>();
            wordScore.put("word", words.get(i));
            wordScore.put("score", score);
            wordScore.put("unrecognized", rms < SPEECH_RMS);
            wordScores.add(wordScore);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sentenceScore", words.isEmpty() ? 0 : total / words.size());
        result.put("wordScores", wordScores);
        return result;
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xFF);
        }
        out.write(payload);
        out.flush();
    }

    static boolean isUpgrade(String head) {
        return head.startsWith("GET " + PATH) && head.toLowerCase(Locale.ROOT).contains("upgrade: websocket");
    }
}
