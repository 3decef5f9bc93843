/*
 * Three lists filled by Gson from matching JSON keys; CarouselItem is the entry type of
 * carousel_list, each with image, link and title text.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Loan/index 的 list：轮播图、贷款产品和信用卡
 */
public class LoanIndexList implements Serializable {
    public List<CarouselItem> carousel_list;
    public List<LoanListItem> loan_list;
    public List<CreditCardListItem> credit_card_list;

    public static class CarouselItem implements Serializable {
        public String img_url;
        public String link_url;
        public String title;
    }
}
