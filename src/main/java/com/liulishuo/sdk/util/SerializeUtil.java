/*
 * Converts a Serializable object to a text string and back. Java serialization bytes are mapped
 * one-to-one to characters through ISO-8859-1 and then URL-encoded as UTF-8; deserialize undoes
 * the two steps in reverse order. Both methods log how long they took.
 */
package com.liulishuo.sdk.util;

import android.text.TextUtils;

import com.liulishuo.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializeUtil {
    /**
     * 对一个可序列化对象进行序列化
     * 如果对象不可序列化，会产生不可预知的异常
     *
     * @param object 可序列化的对象
     * @return 序列化后的对象转化成的String
     * @throws IOException
     */
    public static String serialize(Serializable object) throws IOException {
        // Null becomes "", which deserialize turns back into null, so null round-trips.
        if (object == null) {
            return "";
        }
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // ISO-8859-1 maps each byte value 0-255 to exactly one char, so no byte is lost, as it
        // could be when decoding arbitrary bytes as UTF-8.
        String str = baos.toString("ISO-8859-1");
        str = URLEncoder.encode(str, "UTF-8");
        oos.close();
        baos.close();
        Logger.logDebug(SerializeUtil.class, "serialize consume: %d", System.currentTimeMillis() - startTime);
        return str;
    }

    /**
     * 对一个被序列化对象进行反序列化，并编译成指定对象
     * 如果字符串不是被Java序列化的，会产生不可预知的异常
     *
     * @param serialized 被序列化的对象转化成的string
     * @return 反序列化的对象
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Serializable deserialize(String serialized) throws IOException,
            ClassNotFoundException {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        // Decoding must come before getBytes so the characters match those produced in serialize.
        serialized = URLDecoder.decode(serialized, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(serialized
                .getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        Serializable object = (Serializable) ois.readObject();
        ois.close();
        bais.close();
        Logger.logDebug(SerializeUtil.class, "de serialize consume: %d", System.currentTimeMillis() - startTime);
        return object;
    }

}
