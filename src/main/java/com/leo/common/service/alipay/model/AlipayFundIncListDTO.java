/*
 * Converts an Alipay fund quotation query response into a DTO of percentage yields for one fund
 * code. The static factory reads each period value from the response, scales it to a percentage
 * and stores it twice: in its own field and as a labelled FundIncrDetail entry in detailList.
 * Periods missing from the response leave their field null and add no entry.
 */
package com.leo.common.service.alipay.model;

import com.alipay.api.response.AlipayFinanceFundFundquotationQueryResponse;
import com.google.common.collect.Lists;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;
import java.util.List;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AlipayFundIncListDTO {

    private String fundCode;

    private BigDecimal j1z;

    private BigDecimal j1y;

    private BigDecimal j3y;

    private BigDecimal j6y;

    private BigDecimal j1n;

    private BigDecimal j3n;

    private BigDecimal j5n;

    private BigDecimal jnl;

    private BigDecimal cll;

    private List<FundIncrDetail> detailList;


    /**
     * Inner (non-static) class, so each instance needs an enclosing AlipayFundIncListDTO; the
     * factory creates a throwaway outer object for every entry and does not link it to the result.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    public class FundIncrDetail {

        /**
         * type repeats the field name the value was stored in (for example "j1z"), and typeText is
         * its Chinese display label.
         */
        private String type;
        private String typeText;
        private BigDecimal fundInc;
    }


    /**
     * Returns null for a null response; otherwise returns a DTO whose detailList is always set,
     * and is empty when every period value is null.
     */
    public static AlipayFundIncListDTO getFromAlipayResponse(AlipayFinanceFundFundquotationQueryResponse response, String fundCode){

        if (response == null){
            return null;
        }

        // Only fundCode is set here; the numeric fields stay null unless the matching response
        // value is present.
        AlipayFundIncListDTO result = AlipayFundIncListDTO.builder().fundCode(fundCode).build();
        BigDecimal j1z = null;
        BigDecimal j1y = null;
        BigDecimal j3y = null;
        BigDecimal j6y = null;
        BigDecimal j1n = null;
        BigDecimal j3n = null;
        BigDecimal j5n = null;
        BigDecimal jnl = null;
        BigDecimal cll = null;

        // Each response value is multiplied by 100 and rounded half-up to 2 decimals, e.g.
        // "0.012345" gives 1.2345, then 1.23.
        BigDecimal oneHundred = new BigDecimal(100);

        // Entries are appended in the order of the checks below (week, month, quarter, half year,
        // this year, since establishment, 5 years, 3 years, last year), not grouped by period
        // length.
        List<FundIncrDetail> detailList = Lists.newArrayList();

        if (response.getLastWeek() != null){
            j1z = new BigDecimal(response.getLastWeek()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ1z(j1z);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j1z","近1周",j1z));
        }

        if (response.getLastMonth() != null){
            j1y = new BigDecimal(response.getLastMonth()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ1y(j1y);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j1y","近1月",j1y));
        }

        if (response.getLastQuarter() != null){
            j3y = new BigDecimal(response.getLastQuarter()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ3y(j3y);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j3y","近3月",j3y));
        }


        if (response.getLastHalfYear() != null){
            j6y = new BigDecimal(response.getLastHalfYear()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ6y(j6y);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j6y","近6月",j6y));
        }

        if (response.getThisYear() != null){
            jnl = new BigDecimal(response.getThisYear()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJnl(jnl);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("jnl","今年以来",jnl));
        }

        if (response.getSinceEstablishment() != null){
            cll = new BigDecimal(response.getSinceEstablishment()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setCll(cll);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("cll","成立以来",cll));
        }

        if (response.getYield5Year() != null){
            j5n = new BigDecimal(response.getYield5Year()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ5n(j5n);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j5n","近5年",j5n));
        }

            // The 5-year value is added before the 3-year and 1-year values, so the list does not
            // run from shortest to longest period.
            if (response.getYield3Year() != null){
            j3n = new BigDecimal(response.getYield3Year()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ3n(j3n);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j3n","近3年",j3n));
        }


        if (response.getLastYear() != null){
            j1n = new BigDecimal(response.getLastYear()).multiply(oneHundred).setScale(2,BigDecimal.ROUND_HALF_UP);
            result.setJ1n(j1n);
            detailList.add(new AlipayFundIncListDTO().new FundIncrDetail("j1n","近1年",j1n));
        }


        // Set after all checks so the list holds exactly the entries added above.
        result.setDetailList(detailList);

        return result;

    }
}
