/*
 * Immutable holder for one loading flag, with equality, hash and string form all based on that
 * flag.
 */
package com.liulishuo.vira.web.model;

public final class LoadingCallbackParams {
  private final boolean isLoading;

  public LoadingCallbackParams(boolean isLoading) {
    this.isLoading = isLoading;
  }

  @Override
  public boolean equals(Object other) {
    // The same instance is equal at once; otherwise only another LoadingCallbackParams with the
    // same flag is equal, so null and other types give false.
    if(this != other) {
      if(other instanceof LoadingCallbackParams) {
        LoadingCallbackParams params = (LoadingCallbackParams)other;
        if(this.isLoading == params.isLoading) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    int value = this.isLoading ? 1 : 0;
    // Yields 1 when loading and 0 otherwise, so equal instances always share a hash.
    return value != 0 ? 1 : value;
  }

  @Override
  public String toString() {
    return "LoadingCallbackParams(isLoading=" + this.isLoading + ")";
  }
}
