package jalvotra;

/**
 * Amount-to-words converter. The currency code is kept as state, so every later money call reuses
 * the last code set.
 */
public interface IAmountByWord {
    /**
     * Преобразует число в прописную строку
     * 
     * @param number Число
     * @return Число прописью
     * @throws Exception
     */
    public String getAmountByWord(double number) throws Exception;
    /**
     * Преобразует число в прописную строку, отдельно выводятся названия валюты и копеек
     * 
     * @param number Амоунт
     * @return Сумма прописью с названиями валюты и копеек
     * @throws Exception
     */
    public String getMoneyAmountByWord(double number) throws Exception;
    /**
     * Задает валюту (метод должен быть задействован до вызова getMoneyAmountByWord)
     * 
     * @param cur Строковый код валюты
     */
    public void setCurrency(String cur);
}
