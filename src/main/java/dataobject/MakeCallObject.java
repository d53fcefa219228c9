/*
 * Builds the request body for creating or editing a trade call and reads back the server's success
 * flag. Callers fill fields through setters, then pick one serializer: toJSON for plain keys,
 * toJSONF with "_f" keys, toJSONO with "_o" keys and option fields, or toJSONEdit with id and
 * every field. Each serializer picks a different subset of fields. fromJSON reads only status and
 * error_message.
 */
package dataobject;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeCallObject extends BaseDataObject {
	String analystSuggestion;
	int contractMonth;
	String stockName;
	double marketPrice;
	double targetPrice;
	double stopLoss;
	double percentageOfPortfolioMoneyToUse;
	String customMessage;
	boolean isCustomMessageFlag;
	boolean intraDay;
	/**
	 * timeFrame is numeric here and is sent as a number.
	 */
	int timeFrame;
	String note;
	double trailingStopPercentage;
	int id;
	String optionType;
	/**
	 * Boxed so it can be null. org.json's put removes a key when given null, so an unset strike
	 * price leaves strike_price out of the output.
	 */
	Double strikePrice;
	/**
	 * Starts false; fromJSON can only raise it to true, never reset it.
	 */
	boolean status = false;
	String errorMessage;

	public String getAnalystSuggestion() {
		return analystSuggestion;
	}

	public void setAnalystSuggestion(String analystSuggestion) {
		this.analystSuggestion = analystSuggestion;
	}

	public int getContractMonth() {
		return contractMonth;
	}

	public void setContractMonth(int contractMonth) {
		this.contractMonth = contractMonth;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public double getTargetPrice() {
		return targetPrice;
	}

	public void setTargetPrice(double targetPrice) {
		this.targetPrice = targetPrice;
	}

	public double getStopLoss() {
		return stopLoss;
	}

	public void setStopLoss(double stopLoss) {
		this.stopLoss = stopLoss;
	}

	public double getPercentageOfPortfolioMoneyToUse() {
		return percentageOfPortfolioMoneyToUse;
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

	public void setPercentageOfPortfolioMoneyToUse(
			double percentageOfPortfolioMoneyToUse) {
		this.percentageOfPortfolioMoneyToUse = percentageOfPortfolioMoneyToUse;
	}

	public boolean isIntraDay() {
		return intraDay;
	}

	public void setIntraDay(boolean intraDay) {
		this.intraDay = intraDay;
	}

	public int getTimeFrame() {
		return timeFrame;
	}

	public void setTimeFrame(int timeFrame) {
		this.timeFrame = timeFrame;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public double getTrailingStopPercentage() {
		return trailingStopPercentage;
	}

	public void setTrailingStopPercentage(double trailingStopPercentage) {
		this.trailingStopPercentage = trailingStopPercentage;
	}

	public int getId() {
		return id;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public Double getStrikePrice() {
		return strikePrice;
	}

	public void setStrikePrice(Double strikePrice) {
		this.strikePrice = strikePrice;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void fromJSON(JSONObject input) throws JSONException {
		// A missing or null status counts as failure and takes the error-message branch.
		if (getBooleanDataIfNotNull(input, "status")) {
			setStatus(true);
		} else {
			setErrorMessage(getDataIfNotNull(input, "error_message"));
		}
	}

	@Override
	public void toJSON(JSONObject output) throws JSONException {
		// Omits id, contract month, option type and strike price. Null String fields such as note
		// are dropped from output rather than written as null.
		output.put("analyst_suggestion", analystSuggestion);
		output.put("stock_name", stockName);
		// marketPrice is sent as sell_buy_price. org.json's put throws JSONException for a NaN or
		// infinite double here and in the other price lines.
		output.put("sell_buy_price", marketPrice);
		output.put("target_price", targetPrice);
		output.put("stop_loss", stopLoss);
		output.put("trailing_stop_percentage", trailingStopPercentage);
		output.put("percentage_of_portfolio_money_to_use",
				percentageOfPortfolioMoneyToUse);
		// customMessage is sent as trade_call_message.
		output.put("trade_call_message", customMessage);
		output.put("intraday", intraDay);
		output.put("time_frame", timeFrame);
		output.put("notes", note);

	}

	/**
	 * Same fields as toJSON plus contract month, with "_f" appended to every key.
	 */
	public void toJSONF(JSONObject output) throws JSONException {
		output.put("analyst_suggestion_f", analystSuggestion);
		output.put("contract_month_f", contractMonth);
		output.put("stock_name_f", stockName);
		output.put("sell_buy_price_f", marketPrice);
		output.put("target_price_f", targetPrice);
		output.put("stop_loss_f", stopLoss);
		output.put("trailing_stop_percentage_f", trailingStopPercentage);
		output.put("percentage_of_portfolio_money_to_use_f",
				percentageOfPortfolioMoneyToUse);
		output.put("trade_call_message_f", customMessage);
		output.put("intraday_f", intraDay);
		output.put("time_frame_f", timeFrame);
		output.put("notes_f", note);

	}
	
	/**
	 * Drops the portfolio percentage and time frame, and adds option type and strike price, all
	 * with "_o" keys.
	 */
	public void toJSONO(JSONObject output) throws JSONException {
		output.put("analyst_suggestion_o", analystSuggestion);
		output.put("contract_month_o", contractMonth);
		output.put("stock_name_o", stockName);
		output.put("sell_buy_price_o", marketPrice);
		output.put("target_price_o", targetPrice);
		output.put("stop_loss_o", stopLoss);
		output.put("trailing_stop_percentage_o", trailingStopPercentage);
		output.put("trade_call_message_o", customMessage);
		output.put("intraday_o", intraDay);
		output.put("notes_o", note);
		output.put("option_type_o", optionType);
		output.put("strike_price_o", strikePrice);
		

	}

	/**
	 * Writes the call id and every request field, including option fields, under unsuffixed keys.
	 * A missing id is sent as 0.
	 */
	public void toJSONEdit(JSONObject output) throws JSONException {
		output.put("id", id);
		output.put("analyst_suggestion", analystSuggestion);
		output.put("contract_month", contractMonth);
		output.put("stock_name", stockName);
		output.put("sell_buy_price", marketPrice);
		output.put("target_price", targetPrice);
		output.put("stop_loss", stopLoss);
		output.put("trailing_stop_percentage", trailingStopPercentage);
		output.put("percentage_of_portfolio_money_to_use",
				percentageOfPortfolioMoneyToUse);
		output.put("trade_call_message", customMessage);
		output.put("intraday", intraDay);
		output.put("time_frame", timeFrame);
		output.put("notes", note);
		output.put("option_type", optionType);
		output.put("strike_price", strikePrice);

	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
