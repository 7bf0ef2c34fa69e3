package app.api.response;

/**
 * 仅解析r_ts, r_msg, r_code三个字段的响应。
 */
public class PlainResult extends BaseResult {

}
