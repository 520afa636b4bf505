/*
 * Single-constant protobuf enum: ANDROID has wire number 1 and there is no 0 constant, so
 * fromValue returns null for 0 and for every number except 1.
 */
package thanos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum OSType implements WireEnum {
  ANDROID(1);

  public static final ProtoAdapter<OSType> ADAPTER = ProtoAdapter.newEnumAdapter(OSType.class);

  private final int value;

  OSType(int value) {
    this.value = value;
  }

  public static OSType fromValue(int value) {
    switch (value) {
      case 1: return ANDROID;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }
}
