/*
 * Abstract request that subclasses complete with a type code and a parameter check. toBundle
 * writes the type, transaction and openid into a Bundle under fixed keys.
 */
package app.wxapi;

import android.os.Bundle;

public abstract class BaseReq {
  public String transaction;
  public String openid;

  public abstract int getType();

  public abstract boolean checkParams();

  /**
   * Null transaction or openid values are stored as null strings in the bundle.
   */
  public void toBundle(Bundle bundle) {
    bundle.putInt("_wxapi_command_type", getType());
    bundle.putString("_wxapi_basereq_transaction", transaction);
    bundle.putString("_wxapi_basereq_openid", openid);
  }
}
