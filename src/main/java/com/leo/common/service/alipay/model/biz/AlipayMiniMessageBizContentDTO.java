package com.leo.common.service.alipay.model.biz;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Builder
@Data
public class AlipayMiniMessageBizContentDTO {
    private String to_user_id;
    private String form_id;
    private String user_template_id;
    @Builder.Default
    private String page = "pages/entry/index";
    private BizContentData data;

    @Getter
    @Setter
    public class BizContentData {
        private String keyword1;
        private String keyword2;
        private String keyword3;

        public BizContentData(String keyword1, String keyword2, String keyword3) {
            this.keyword1 = keyword1;
            this.keyword2 = keyword2;
            this.keyword3 = keyword3;
        }
    }
}
