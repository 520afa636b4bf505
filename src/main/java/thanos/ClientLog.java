/*
 * Immutable Wire protocol-buffer message for one log line, with ten optional fields on tags 1 to
 * 10, where null means absent, and with log_level taken from the nested LogLevel enum. ADAPTER
 * encodes only the present fields, in tag order, then any unknown fields kept from decoding. Its
 * decode fills a Builder and builds the message. A level number the enum can't map is kept as an
 * unknown varint on tag 1 instead of failing the decode. equals and hashCode cover the unknown
 * fields as well.
 */
package thanos;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ClientLog extends Message<ClientLog, ClientLog.Builder> {
  /**
   * Adapter that the constructor hands to every instance and that does the encoding and decoding
   * below.
   */
  public static final ProtoAdapter<ClientLog> ADAPTER = new ProtoAdapter_ClientLog();

  private static final long serialVersionUID = 0L;

  /**
   * Encoded through LogLevel.ADAPTER, which writes the constant's number from getValue rather than
   * its ordinal, so WARN goes out as 4.
   */
  @WireField(
      tag = 1,
      adapter = "thanos.ClientLog$LogLevel#ADAPTER"
  )
  public final ClientLog.LogLevel log_level;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String message_body;

  /**
   * INT64 values, here and on tags 4 and 5, are written as varints, and a negative value takes ten
   * bytes.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long log_printed_timestamp_usec;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long pid;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long tid;

  /**
   * Boxed, like every field here, so that null can mean absent as distinct from false.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_main_thread;

  /**
   * INT32 varint; a negative value is sign-extended and also takes ten bytes.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer line;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String tag;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String filename;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String func_name;

  /**
   * Shorter form for callers with no unknown fields; the arguments follow tag order 1 to 10.
   */
  public ClientLog(ClientLog.LogLevel log_level, String message_body, Long log_printed_timestamp_usec, Long pid, Long tid, Boolean is_main_thread, Integer line, String tag, String filename, String func_name) {
    this(log_level, message_body, log_printed_timestamp_usec, pid, tid, is_main_thread, line, tag, filename, func_name, ByteString.EMPTY);
  }

  public ClientLog(ClientLog.LogLevel log_level, String message_body, Long log_printed_timestamp_usec, Long pid, Long tid, Boolean is_main_thread, Integer line, String tag, String filename, String func_name, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.log_level = log_level;
    this.message_body = message_body;
    this.log_printed_timestamp_usec = log_printed_timestamp_usec;
    this.pid = pid;
    this.tid = tid;
    this.is_main_thread = is_main_thread;
    this.line = line;
    this.tag = tag;
    this.filename = filename;
    this.func_name = func_name;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown bytes, so editing the Builder and building it gives a new
    // message while this one, whose fields are final, stays as it is.
    Builder builder = new Builder();
    builder.log_level = log_level;
    builder.message_body = message_body;
    builder.log_printed_timestamp_usec = log_printed_timestamp_usec;
    builder.pid = pid;
    builder.tid = tid;
    builder.is_main_thread = is_main_thread;
    builder.line = line;
    builder.tag = tag;
    builder.filename = filename;
    builder.func_name = func_name;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientLog)) return false;
    ClientLog o = (ClientLog) other;
    // The unknown bytes are compared first, then each field with Internal.equals, which treats two
    // nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(log_level, o.log_level)
        && Internal.equals(message_body, o.message_body)
        && Internal.equals(log_printed_timestamp_usec, o.log_printed_timestamp_usec)
        && Internal.equals(pid, o.pid)
        && Internal.equals(tid, o.tid)
        && Internal.equals(is_main_thread, o.is_main_thread)
        && Internal.equals(line, o.line)
        && Internal.equals(tag, o.tag)
        && Internal.equals(filename, o.filename)
        && Internal.equals(func_name, o.func_name);
  }

  @Override
  public int hashCode() {
    // Reuses the hash cached in Message's hashCode field, where 0 means not yet computed, so a
    // hash that comes out as 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Ten rounds of multiply by 37 and add, with null fields adding 0; int overflow wraps.
      result = result * 37 + (log_level != null ? log_level.hashCode() : 0);
      result = result * 37 + (message_body != null ? message_body.hashCode() : 0);
      result = result * 37 + (log_printed_timestamp_usec != null ? log_printed_timestamp_usec.hashCode() : 0);
      result = result * 37 + (pid != null ? pid.hashCode() : 0);
      result = result * 37 + (tid != null ? tid.hashCode() : 0);
      result = result * 37 + (is_main_thread != null ? is_main_thread.hashCode() : 0);
      result = result * 37 + (line != null ? line.hashCode() : 0);
      result = result * 37 + (tag != null ? tag.hashCode() : 0);
      result = result * 37 + (filename != null ? filename.hashCode() : 0);
      result = result * 37 + (func_name != null ? func_name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (log_level != null) builder.append(", log_level=").append(log_level);
    if (message_body != null) builder.append(", message_body=").append(message_body);
    if (log_printed_timestamp_usec != null) builder.append(", log_printed_timestamp_usec=").append(log_printed_timestamp_usec);
    if (pid != null) builder.append(", pid=").append(pid);
    if (tid != null) builder.append(", tid=").append(tid);
    if (is_main_thread != null) builder.append(", is_main_thread=").append(is_main_thread);
    if (line != null) builder.append(", line=").append(line);
    if (tag != null) builder.append(", tag=").append(tag);
    if (filename != null) builder.append(", filename=").append(filename);
    if (func_name != null) builder.append(", func_name=").append(func_name);
    return builder.replace(0, 2, "ClientLog{").append('}').toString();
  }

  /**
   * Mutable collector with public fields and chaining setters. Nothing is checked, so build
   * accepts every field being null.
   */
  public static final class Builder extends Message.Builder<ClientLog, Builder> {
    public ClientLog.LogLevel log_level;

    public String message_body;

    public Long log_printed_timestamp_usec;

    public Long pid;

    public Long tid;

    public Boolean is_main_thread;

    public Integer line;

    public String tag;

    public String filename;

    public String func_name;

    public Builder() {
    }

    public Builder log_level(ClientLog.LogLevel log_level) {
      this.log_level = log_level;
      return this;
    }

    public Builder message_body(String message_body) {
      this.message_body = message_body;
      return this;
    }

    public Builder log_printed_timestamp_usec(Long log_printed_timestamp_usec) {
      this.log_printed_timestamp_usec = log_printed_timestamp_usec;
      return this;
    }

    public Builder pid(Long pid) {
      this.pid = pid;
      return this;
    }

    public Builder tid(Long tid) {
      this.tid = tid;
      return this;
    }

    public Builder is_main_thread(Boolean is_main_thread) {
      this.is_main_thread = is_main_thread;
      return this;
    }

    public Builder line(Integer line) {
      this.line = line;
      return this;
    }

    public Builder tag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder filename(String filename) {
      this.filename = filename;
      return this;
    }

    public Builder func_name(String func_name) {
      this.func_name = func_name;
      return this;
    }

    @Override
    public ClientLog build() {
      // buildUnknownFields returns the bytes gathered through addUnknownField(s), or an empty
      // value when none were added.
      return new ClientLog(log_level, message_body, log_printed_timestamp_usec, pid, tid, is_main_thread, line, tag, filename, func_name, super.buildUnknownFields());
    }
  }

  /**
   * Wire enum whose numbers start at 1; the number, not the ordinal, is what goes on the wire.
   */
  public enum LogLevel implements WireEnum {
    VERBOSE(1),

    DEBUG(2),

    INFO(3),

    WARN(4),

    ERROR(5);

    /**
     * Maps wire numbers to constants and back. A number with no constant is reported as
     * EnumConstantNotFoundException, which ClientLog's decode catches.
     */
    public static final ProtoAdapter<LogLevel> ADAPTER = ProtoAdapter.newEnumAdapter(LogLevel.class);

    private final int value;

    LogLevel(int value) {
      this.value = value;
    }

    /**
     * Maps 1 to 5 onto the constants; any other number, 0 included, gives null.
     */
    public static LogLevel fromValue(int value) {
      switch (value) {
        case 1: return VERBOSE;
        case 2: return DEBUG;
        case 3: return INFO;
        case 4: return WARN;
        case 5: return ERROR;
        default: return null;
      }
    }

    /**
     * Read by the enum adapter when it encodes a level.
     */
    @Override
    public int getValue() {
      return value;
    }
  }

  private static final class ProtoAdapter_ClientLog extends ProtoAdapter<ClientLog> {
    ProtoAdapter_ClientLog() {
      super(FieldEncoding.LENGTH_DELIMITED, ClientLog.class);
    }

    @Override
    public int encodedSize(ClientLog value) {
      // Sum of each present field's tag-and-value size plus the unknown bytes. It must equal the
      // byte count that encode writes.
      return (value.log_level != null ? ClientLog.LogLevel.ADAPTER.encodedSizeWithTag(1, value.log_level) : 0)
          + (value.message_body != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message_body) : 0)
          + (value.log_printed_timestamp_usec != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.log_printed_timestamp_usec) : 0)
          + (value.pid != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.pid) : 0)
          + (value.tid != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.tid) : 0)
          + (value.is_main_thread != null ? ProtoAdapter.BOOL.encodedSizeWithTag(6, value.is_main_thread) : 0)
          + (value.line != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.line) : 0)
          + (value.tag != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.tag) : 0)
          + (value.filename != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.filename) : 0)
          + (value.func_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.func_name) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ClientLog value) throws IOException {
      // Present fields go out in tag order 1 to 10, and null ones write nothing.
      if (value.log_level != null) ClientLog.LogLevel.ADAPTER.encodeWithTag(writer, 1, value.log_level);
      if (value.message_body != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message_body);
      if (value.log_printed_timestamp_usec != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.log_printed_timestamp_usec);
      if (value.pid != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.pid);
      if (value.tid != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.tid);
      if (value.is_main_thread != null) ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_main_thread);
      if (value.line != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.line);
      if (value.tag != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.tag);
      if (value.filename != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.filename);
      if (value.func_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.func_name);
      // Unknown fields follow the declared ones as raw bytes, so tags that were read but not
      // declared are written back.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClientLog decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the message is used up. A tag seen twice keeps its last value,
      // since the setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Inside this loop, tag is the wire tag read above, not the message's tag field, and in
          // this case it is 1.
          case 1: {
            try {
              builder.log_level(ClientLog.LogLevel.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An unmapped level such as 9 leaves log_level null and keeps 9 as an unknown varint
              // on tag 1, so encode writes it back after the known fields.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.message_body(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.log_printed_timestamp_usec(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.pid(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.tid(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.is_main_thread(ProtoAdapter.BOOL.decode(reader)); break;
          case 7: builder.line(ProtoAdapter.INT32.decode(reader)); break;
          // builder.tag sets the message's tag field, which is wire tag 8.
          case 8: builder.tag(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.filename(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.func_name(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Other tags are read by their own wire encoding and kept as unknown fields rather
            // than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the scope that beginMessage opened, using its token.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ClientLog redact(ClientLog value) {
      // No field is marked redacted, so all ten values pass through and only the unknown fields
      // are cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
