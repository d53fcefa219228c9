/*
 * Holds one received trade call read from a JSON object. It covers who issued the call, the
 * instrument and its prices, stop-loss and target values, and delivery flags for SMS, email and
 * app notification. It also carries outcome fields such as exit price and status, plus paging
 * values attached to each item. fromJSON is the only method that fills it, reading values through
 * the inherited getIntIfNotNull, getDataIfNotNull and getBooleanDataIfNotNull helpers and storing
 * each through its setter. tradeCallDate and showDate are not touched by fromJSON and hold only
 * what a caller sets directly.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDataObject for its JSON read helpers; the fields are declared in several groups
 * between the accessors, which has no effect on behaviour.
 */
public class ReceivedCallsDetails extends BaseDataObject
{
    int id;
    String analyst_name;
    String created_date;
    String stock_name;
    /**
     * market_price, target_price and the other price fields are strings copied as-is from the
     * JSON, so numeric comparison needs parsing by the caller.
     */
    String market_price;
    String target_price;

    public String getTrade_call_date_as_server() {
        return trade_call_date_as_server;
    }

    public void setTrade_call_date_as_server(String trade_call_date_as_server) {
        this.trade_call_date_as_server = trade_call_date_as_server;
    }

    /**
     * Filled by fromJSON from the key show_date, not from a key with this field's own name.
     */
    String trade_call_date_as_server;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContractMonth() {
        return contractMonth;
    }

    public void setContractMonth(int contractMonth) {
        this.contractMonth = contractMonth;
    }

    public boolean isApp_notification_sent() {
        return app_notification_sent;
    }

    public void setApp_notification_sent(boolean app_notification_sent) {
        this.app_notification_sent = app_notification_sent;
    }

    public int getStatus_num() {
        return status_num;
    }

    public void setStatus_num(int status_num) {
        this.status_num = status_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfit_percentage() {
        return profit_percentage;
    }

    public void setProfit_percentage(String profit_percentage) {
        this.profit_percentage = profit_percentage;
    }

    public String getStoplosshit_reason() {
        return stoplosshit_reason;
    }

    public void setStoplosshit_reason(String stoplosshit_reason) {
        this.stoplosshit_reason = stoplosshit_reason;
    }

    public String getTrailing_stop_percentage() {
        return trailing_stop_percentage;
    }

    public void setTrailing_stop_percentage(String trailing_stop_percentage) {
        this.trailing_stop_percentage = trailing_stop_percentage;
    }

    public int getInstrument_type() {
        return instrument_type;
    }

    public void setInstrument_type(int instrument_type) {
        this.instrument_type = instrument_type;
    }

    public String getExit_time() {
        return exit_time;
    }

    public void setExit_time(String exit_time) {
        this.exit_time = exit_time;
    }

    public String getExit_price() {
        return exit_price;
    }

    public void setExit_price(String exit_price) {
        this.exit_price = exit_price;
    }

    public String getEntry_price() {
        return entry_price;
    }

    public void setEntry_price(String entry_price) {
        this.entry_price = entry_price;
    }

    public String getLast_known_price() {
        return last_known_price;
    }

    public void setLast_known_price(String last_known_price) {
        this.last_known_price = last_known_price;
    }


    /**
     * offset, endIndex and size are read per item from the keys offset, end_index and array_size,
     * so each call object carries its own copy of these values.
     */
    int offset;
    /**
     * Integer taken from contract_month and copied without any range check.
     */
    int contractMonth;
    /**
     * Read from the key spelled app_notofication_sent; changing that key string makes fromJSON
     * read a different entry.
     */
    boolean app_notification_sent;
    /**
     * status_num and status come from separate keys, so this class does nothing to keep the
     * integer code and the text in agreement.
     */
    int status_num;
    String profit_percentage;
    String status;
    /**
     * Filled from the plural key stoplosshit_reasons.
     */
    String stoplosshit_reason;
    String trailing_stop_percentage;
    int instrument_type;
    String exit_time;
    String exit_price;
    String entry_price;
    String last_known_price;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    int endIndex;
    int size;

    public String getAnalyst_name() {
        return analyst_name;
    }

    public void setAnalyst_name(String analyst_name) {
        this.analyst_name = analyst_name;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getTarget_price() {
        return target_price;
    }

    public void setTarget_price(String target_price) {
        this.target_price = target_price;
    }

    public boolean isSms_sent() {
        return sms_sent;
    }

    public void setSms_sent(boolean sms_sent) {
        this.sms_sent = sms_sent;
    }

    public boolean isEmail_sent() {
        return email_sent;
    }

    public void setEmail_sent(boolean email_sent) {
        this.email_sent = email_sent;
    }

    public String getStop_loss() {
        return stop_loss;
    }

    public void setStop_loss(String stop_loss) {
        this.stop_loss = stop_loss;
    }

    public String getPercentage_of_portfolio() {
        return percentage_of_portfolio;
    }

    public void setPercentage_of_portfolio(String percentage_of_portfolio) {
        this.percentage_of_portfolio = percentage_of_portfolio;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public boolean isCustomMessageFlag() {
        return isCustomMessageFlag;
    }

    /**
     * The accessors drop the is prefix of the field isCustomMessageFlag; fromJSON fills it from
     * is_custom_message_flag.
     */
    public void setCustomMessageFlag(boolean isCustomMessageFlag) {
        this.isCustomMessageFlag = isCustomMessageFlag;
    }

    boolean sms_sent;
    boolean email_sent;
    String stop_loss;
    String percentage_of_portfolio;
    String customMessage;
    boolean isCustomMessageFlag;

    public String getAnalyst_suggestion() {
        return analyst_suggestion;
    }

    public void setAnalyst_suggestion(String analyst_suggestion) {
        this.analyst_suggestion = analyst_suggestion;
    }

    String analyst_suggestion;
    public String getTradeCallDate() {
        return tradeCallDate;
    }

    public void setTradeCallDate(String tradeCallDate) {
        this.tradeCallDate = tradeCallDate;
    }

    /**
     * Set only through its setter; fromJSON reads no key into it.
     */
    String tradeCallDate;

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    /**
     * Like tradeCallDate, showDate is not filled by fromJSON; the show_date key goes to
     * trade_call_date_as_server instead.
     */
    String showDate;
    String timeFrame;
    String note;
    /**
     * Read from the key intra_day through the boolean helper.
     */
    boolean intraday;

    public String getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isIntraday() {
        return intraday;
    }

    public void setIntraday(boolean intraday) {
        this.intraday = intraday;
    }

    boolean is_seen;

    public boolean is_seen() {
        return is_seen;
    }

    public void setIs_seen(boolean is_seen) {
        this.is_seen = is_seen;
    }

    public String getOption_type() {
        return option_type;
    }

    public void setOption_type(String option_type) {
        this.option_type = option_type;
    }

    public String getStrike_price() {
        return strike_price;
    }

    public void setStrike_price(String strike_price) {
        this.strike_price = strike_price;
    }

    /**
     * option_type is read from the key options_type, which has an extra s.
     */
    String option_type;
    String strike_price;

    @Override
    public void fromJSON(JSONObject input) throws JSONException
    {

        // Reads each key once in a fixed order. The setters are independent, so the order does not
        // matter. Any field whose key is not listed keeps its earlier value.
        setId(getIntIfNotNull(input,"id"));
        setAnalyst_name(getDataIfNotNull(input,"analyst_name"));
        setCreated_date(getDataIfNotNull(input,"created_date"));
        setStock_name(getDataIfNotNull(input,"stock_name"));
        setMarket_price(getDataIfNotNull(input,"market_price"));
        setTarget_price(getDataIfNotNull(input,"target_price"));
        setStop_loss(getDataIfNotNull(input,"stop_loss"));
        setPercentage_of_portfolio(getDataIfNotNull(input,"percentage_of_portfolio"));
        setCustomMessage(getDataIfNotNull(input,"custom_message"));
        setCustomMessageFlag(getBooleanDataIfNotNull(input, "is_custom_message_flag"));
        setSms_sent(getBooleanDataIfNotNull(input,"sms_sent"));
        setEmail_sent(getBooleanDataIfNotNull(input,"email_sent"));
        setApp_notification_sent(getBooleanDataIfNotNull(input,"app_notofication_sent"));
        setAnalyst_suggestion(getDataIfNotNull(input,"analyst_suggestion"));
        setTimeFrame(getDataIfNotNull(input,"time_frame"));
        setIntraday(getBooleanDataIfNotNull(input,"intra_day"));
        setNote(getDataIfNotNull(input,"note"));
        setEntry_price(getDataIfNotNull(input,"entry_price"));
        setExit_price(getDataIfNotNull(input,"exit_price"));
        setExit_time(getDataIfNotNull(input,"exit_time"));
        setInstrument_type(getIntIfNotNull(input,"instrument_type"));
        setTrailing_stop_percentage(getDataIfNotNull(input,"trailing_stop_percentage"));
        setStoplosshit_reason(getDataIfNotNull(input,"stoplosshit_reasons"));
        setProfit_percentage(getDataIfNotNull(input,"profit_percentage"));
        setStatus(getDataIfNotNull(input,"status"));
        setStatus_num(getIntIfNotNull(input,"status_num"));
        // Paging values are read for every call object alongside its trade data, not from a
        // separate wrapper.
        setOffset(getIntIfNotNull(input,"offset"));
        setEndIndex(getIntIfNotNull(input,"end_index"));
        setSize(getIntIfNotNull(input,"array_size"));
        setContractMonth(getIntIfNotNull(input,"contract_month"));
        setIs_seen(getBooleanDataIfNotNull(input,"is_seen"));
        setOption_type(getDataIfNotNull(input,"options_type"));
        setStrike_price(getDataIfNotNull(input,"strike_price"));
        // show_date fills trade_call_date_as_server here, so getShowDate returns nothing set by
        // this method.
        setTrade_call_date_as_server(getDataIfNotNull(input,"show_date"));
        setLast_known_price(getDataIfNotNull(input,"last_known_price"));
    }

    @Override
    public void toJSON(JSONObject output) throws JSONException
    {

    }
}
