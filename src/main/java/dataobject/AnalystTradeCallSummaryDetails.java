/*
 * Holds one trade call record read from server JSON, along with paging values that arrive on the
 * same record. fromJSON copies each key through the BaseDataObject helpers, so absent or null keys
 * become "" for text, 0 for integers and false for flags instead of throwing. Prices, percentages
 * and dates stay as the strings sent; nothing here parses or computes them. toJSON writes nothing,
 * so the object is only ever filled from input.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalystTradeCallSummaryDetails extends BaseDataObject {
	int id;
	/**
	 * offset, endIndex and size are paging values read from offset, end_index and array_size;
	 * every record carries its own copy.
	 */
	int offset;
	int endIndex;
	int size;
	String created_date;
	String stock_name;
	String market_price;
	String target_price;
	String stop_loss;
	/**
	 * fromJSON never fills showDate; the raw show_date text goes to showDateAsServer, so showDate
	 * stays null until a caller sets it.
	 */
	String status, showDate, showDateAsServer;
	String percentage_of_portfolio;
	/**
	 * Read from is_custom_message_flag; it is stored beside customMessage but not checked against
	 * it.
	 */
	boolean isCustomMessageFlag;
	String customMessage;
	String analyst_suggestion;
	String tradecallDate;
	String timeFrame;
	String note;
	boolean intraday;
	int contractMonth;
	/**
	 * status_num and the text status come from separate keys and are never compared.
	 */
	int status_num;
	String optionType;
	String strikePrice;
	/**
	 * time_frame_num is kept alongside the text timeFrame; each has its own key and one is not
	 * derived from the other.
	 */
	int time_frame_num;

	public int getTime_frame_num() {
		return time_frame_num;
	}

	public void setTime_frame_num(int time_frame_num) {
		this.time_frame_num = time_frame_num;
	}

	public String getShowDateAsServer() {
		return showDateAsServer;
	}

	public void setShowDateAsServer(String showDateAsServer) {
		this.showDateAsServer = showDateAsServer;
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

	/**
	 * These fields sit after the accessors that use them; for instance fields, declaration order
	 * within the class has no effect.
	 */
	String profit_percentage;
	String stoplosshit_reason;
	String trailing_stop_percentage;
	int instrument_type;
	String exit_time;
	String exit_price;
	String entry_price;
	String last_known_price;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public void setCustomMessageFlag(boolean isCustomMessageFlag) {
		this.isCustomMessageFlag = isCustomMessageFlag;
	}

	public String getAnalyst_suggestion() {
		return analyst_suggestion;
	}

	public void setAnalyst_suggestion(String analyst_suggestion) {
		this.analyst_suggestion = analyst_suggestion;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getTradecallDate() {
		return tradecallDate;
	}

	public void setTradecallDate(String tradecallDate) {
		this.tradecallDate = tradecallDate;
	}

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

	public int getStatus_num() {
		return status_num;
	}

	public void setStatus_num(int status_num) {
		this.status_num = status_num;
	}

	public int getContractMonth() {
		return contractMonth;
	}

	public void setContractMonth(int contractMonth) {
		this.contractMonth = contractMonth;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public String getStrikePrice() {
		return strikePrice;
	}

	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		// Integer keys use getIntIfNotNull, so a missing id gives 0. A present value that org.json
		// cannot turn into an int makes the whole fromJSON call throw.
		setId(getIntIfNotNull(input, "id"));
		setCreated_date(getDataIfNotNull(input, "created_date"));
		setStock_name(getDataIfNotNull(input, "stock_name"));
		setMarket_price(getDataIfNotNull(input, "market_price"));
		setTarget_price(getDataIfNotNull(input, "target_price"));
		setStop_loss(getDataIfNotNull(input, "stop_loss"));
		setPercentage_of_portfolio(getDataIfNotNull(input,
				"percentage_of_portfolio"));
		// The text status and the numeric status_num are filled from two different keys.
		setStatus(getDataIfNotNull(input, "status"));
		setStatus_num(getIntIfNotNull(input, "status_num"));
		setCustomMessageFlag(getBooleanDataIfNotNull(input,
				"is_custom_message_flag"));
		setCustomMessage(getDataIfNotNull(input, "custom_message"));
		setAnalyst_suggestion(getDataIfNotNull(input, "analyst_suggestion"));
		setTimeFrame(getDataIfNotNull(input, "time_frame"));
		// The JSON key is intra_day while the field is intraday.
		setIntraday(getBooleanDataIfNotNull(input, "intra_day"));
		setNote(getDataIfNotNull(input, "note"));
		setEntry_price(getDataIfNotNull(input, "entry_price"));
		setExit_price(getDataIfNotNull(input, "exit_price"));
		setExit_time(getDataIfNotNull(input, "exit_time"));
		setInstrument_type(getIntIfNotNull(input, "instrument_type"));
		setTrailing_stop_percentage(getDataIfNotNull(input,
				"trailing_stop_percentage"));
		// The key read is the plural stoplosshit_reasons, which is stored in the singular field.
		setStoplosshit_reason(getDataIfNotNull(input, "stoplosshit_reasons"));
		setProfit_percentage(getDataIfNotNull(input, "profit_percentage"));
		setOffset(getIntIfNotNull(input, "offset"));
		setEndIndex(getIntIfNotNull(input, "end_index"));
		// The record's array_size key fills size.
		setSize(getIntIfNotNull(input, "array_size"));
		setTime_frame_num(getIntIfNotNull(input, "time_frame_num"));
		setContractMonth(getIntIfNotNull(input, "contract_month"));
		setOptionType(getDataIfNotNull(input, "option_type"));
		setStrikePrice(getDataIfNotNull(input, "strike_price"));
		// show_date is kept exactly as the server sent it; any display formatting has to happen
		// elsewhere.
		setShowDateAsServer(getDataIfNotNull(input, "show_date"));
		setLast_known_price(getDataIfNotNull(input, "last_known_price"));

	}

	/**
	 * Left empty, so serializing this object adds no keys to output.
	 */
	@Override
	public void toJSON(JSONObject output) throws JSONException {

	}
}
