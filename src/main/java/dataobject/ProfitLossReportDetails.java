/*
 * Holds one profit-and-loss report summary read from a JSON object: identity fields, the reporting
 * window, capital and profit figures, trade counts, and drawdown and extreme-trade values. Apart
 * from the single-field accessors, fromJSON is the only method with logic. It pulls each value
 * through the inherited getIntIfNotNull and getDataIfNotNull helpers and stores it through the
 * matching setter. Several JSON keys differ from the field names, so renaming either side means
 * keeping that mapping in step. Money and percentage figures stay as strings, so any arithmetic on
 * them needs parsing by the caller.
 */
package dataobject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDataObject, which supplies the JSON read helpers used in fromJSON, and declares
 * Serializable for Java object serialization; every field this class adds is an int or a String.
 */
public class ProfitLossReportDetails extends BaseDataObject implements Serializable
{
    /**
     * Filled from the JSON key user_id, not analyst_id, in fromJSON.
     */
    int analyst_id;
    /**
     * Read from the key id, and kept separate from report_id, which comes from its own key.
     */
    int id;
    String report_name;
    int report_id;
    /**
     * instrument_type and report_status hold raw integer codes; fromJSON copies the input value
     * without checking any range.
     */
    int instrument_type;
    int report_status;
    String last_updated;
    /**
     * report_from and report_to come from the keys formated_report_from and formated_report_to, so
     * they hold whatever text the source formatted, not a parsed date.
     */
    String report_from;
    String report_to;
    /**
     * Capital, profit, drawdown and trade-value figures are kept as strings exactly as the JSON
     * supplies them; nothing here converts or validates them, so comparing or summing them needs
     * explicit parsing first.
     */
    String initial_capital;
    String ending_capital;
    String net_profit;
    /**
     * The three trade counts are read independently; no code here checks that the profit and loss
     * counts add up to the total.
     */
    int total_num_trades;
    int total_num_profit_trades;
    int total_num_loss_trades;
    String max_drawdown;
    String annual_return_per;
    String max_drawdown_per;
    String largest_losing_trade;
    String largest_losing_trade_per;
    String largest_winning_trade;

    public int getAnalyst_id() {
        return analyst_id;
    }

    public void setAnalyst_id(int analyst_id) {
        this.analyst_id = analyst_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReport_name() {
        return report_name;
    }

    public void setReport_name(String report_name) {
        this.report_name = report_name;
    }

    public int getReport_id() {
        return report_id;
    }

    public void setReport_id(int report_id) {
        this.report_id = report_id;
    }

    public int getInstrument_type() {
        return instrument_type;
    }

    public void setInstrument_type(int instrument_type) {
        this.instrument_type = instrument_type;
    }

    public int getReport_status() {
        return report_status;
    }

    public void setReport_status(int report_status) {
        this.report_status = report_status;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public String getReport_from() {
        return report_from;
    }

    public void setReport_from(String report_from) {
        this.report_from = report_from;
    }

    public String getReport_to() {
        return report_to;
    }

    public void setReport_to(String report_to) {
        this.report_to = report_to;
    }

    public String getInitial_capital() {
        return initial_capital;
    }

    public void setInitial_capital(String initial_capital) {
        this.initial_capital = initial_capital;
    }

    public String getEnding_capital() {
        return ending_capital;
    }

    public void setEnding_capital(String ending_capital) {
        this.ending_capital = ending_capital;
    }

    public String getNet_profit() {
        return net_profit;
    }

    public void setNet_profit(String net_profit) {
        this.net_profit = net_profit;
    }

    public int getTotal_num_trades() {
        return total_num_trades;
    }

    public void setTotal_num_trades(int total_num_trades) {
        this.total_num_trades = total_num_trades;
    }

    public int getTotal_num_profit_trades() {
        return total_num_profit_trades;
    }

    public void setTotal_num_profit_trades(int total_num_profit_trades) {
        this.total_num_profit_trades = total_num_profit_trades;
    }

    public int getTotal_num_loss_trades() {
        return total_num_loss_trades;
    }

    public void setTotal_num_loss_trades(int total_num_loss_trades) {
        this.total_num_loss_trades = total_num_loss_trades;
    }

    public String getAnnual_return_per() {
        return annual_return_per;
    }

    public void setAnnual_return_per(String annual_return_per) {
        this.annual_return_per = annual_return_per;
    }

    public String getLargest_losing_trade() {
        return largest_losing_trade;
    }

    public void setLargest_losing_trade(String largest_losing_trade) {
        this.largest_losing_trade = largest_losing_trade;
    }

    public String getLargest_losing_trade_per() {
        return largest_losing_trade_per;
    }

    public void setLargest_losing_trade_per(String largest_losing_trade_per) {
        this.largest_losing_trade_per = largest_losing_trade_per;
    }

    public String getLargest_winning_trade() {
        return largest_winning_trade;
    }

    public void setLargest_winning_trade(String largest_winning_trade) {
        this.largest_winning_trade = largest_winning_trade;
    }

    public String getLargest_winning_trade_per() {
        return largest_winning_trade_per;
    }

    public void setLargest_winning_trade_per(String largest_winning_trade_per) {
        this.largest_winning_trade_per = largest_winning_trade_per;
    }

    public int getMax_num_consecutive_win() {
        return max_num_consecutive_win;
    }

    public void setMax_num_consecutive_win(int max_num_consecutive_win) {
        this.max_num_consecutive_win = max_num_consecutive_win;
    }

    public int getMax_num_consecutive_loss() {
        return max_num_consecutive_loss;
    }

    public void setMax_num_consecutive_loss(int max_num_consecutive_loss) {
        this.max_num_consecutive_loss = max_num_consecutive_loss;
    }

    public String getMax_drawdown() {
        return max_drawdown;
    }

    public void setMax_drawdown(String max_drawdown) {
        this.max_drawdown = max_drawdown;
    }

    public String getMax_drawdown_per() {
        return max_drawdown_per;
    }

    public void setMax_drawdown_per(String max_drawdown_per) {
        this.max_drawdown_per = max_drawdown_per;
    }

    public String getNet_profit_per() {
        return net_profit_per;
    }

    public void setNet_profit_per(String net_profit_per) {
        this.net_profit_per = net_profit_per;
    }

    /**
     * These four fields sit after the accessors but behave like the ones above, since Java field
     * order has no effect on their use; fromJSON sets all four.
     */
    String largest_winning_trade_per;
    int max_num_consecutive_win;
    int max_num_consecutive_loss;
    String net_profit_per;

    @Override
    public void fromJSON(JSONObject input) throws JSONException {

        // Each setter runs once, for one key, in a fixed order. The calls are independent, so
        // reordering them changes nothing. A field whose key is not in this list keeps whatever
        // value it already held.
        setId(getIntIfNotNull(input,"id"));
        setAnalyst_id(getIntIfNotNull(input,"user_id"));
        setReport_name(getDataIfNotNull(input,"report_name"));
        setReport_id(getIntIfNotNull(input,"report_id"));
        setInstrument_type(getIntIfNotNull(input,"instrument_type"));
        setReport_status(getIntIfNotNull(input,"report_status"));
        setLast_updated(getDataIfNotNull(input,"last_updated"));
        setReport_from(getDataIfNotNull(input,"formated_report_from"));
        setReport_to(getDataIfNotNull(input,"formated_report_to"));
        setInitial_capital(getDataIfNotNull(input,"initial_capital"));
        setEnding_capital(getDataIfNotNull(input,"ending_capital"));
        setNet_profit(getDataIfNotNull(input,"net_profit"));
        setNet_profit_per(getDataIfNotNull(input,"net_profit_per"));
        setTotal_num_trades(getIntIfNotNull(input,"total_num_trades"));
        setTotal_num_profit_trades(getIntIfNotNull(input,"total_num_profit_trades"));
        setTotal_num_loss_trades(getIntIfNotNull(input,"total_num_loss_trades"));
        setAnnual_return_per(getDataIfNotNull(input,"annual_return_per"));
        setLargest_losing_trade(getDataIfNotNull(input,"largest_losing_trade"));
        setLargest_losing_trade_per(getDataIfNotNull(input,"largest_losing_trade_per"));
        setLargest_winning_trade(getDataIfNotNull(input,"largest_winning_trade"));
        setLargest_winning_trade_per(getDataIfNotNull(input, "largest_winning_trade_per"));
        // The consecutive-win and consecutive-loss counts go through getIntIfNotNull, unlike the
        // neighbouring largest-trade values, which are read as strings.
        setMax_num_consecutive_win(getIntIfNotNull(input,"max_num_consecutive_win"));
        setMax_num_consecutive_loss(getIntIfNotNull(input,"max_num_consecutive_loss"));
        setMax_drawdown(getDataIfNotNull(input,"max_drawdown"));
        setMax_drawdown_per(getDataIfNotNull(input,"max_drawdown_per"));
    }

    @Override
    public void toJSON(JSONObject output) throws JSONException {

    }
}
