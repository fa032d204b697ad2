package com.leo.common.service.alipay.model.biz;

import com.google.gson.Gson;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class AlipayBizContentDTO {
    private String user_id;
    private String crowd_no;
    private String out_biz_no;
    private String camp_id;

    public static String toJson(AlipayBizContentDTO dto) {
        if (dto == null) {
            return null;
        }
        return new Gson().toJson(dto);
    }
}
