package com.leo.common.service.alipay;

import alipay.AlipayGateway;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.internal.util.AlipayEncrypt;
import com.alipay.api.internal.util.AlipaySignature;
import com.leo.common.App;
import com.leo.common.service.alipay.model.AlipayCouponDTO;
import com.leo.common.service.alipay.model.AlipayFundIncListDTO;
import com.leo.common.service.alipay.model.AlipayUserDTO;
import com.leo.common.service.alipay.model.biz.AlipayMiniMessageBizContentDTO;
import com.leo.common.service.alipay.service.AlipayService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.TestPropertySource;

import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * AlipayService 各项功能测试（A1-A9），经 DefaultAlipayClient 调用网关替身
 */
@SpringBootTest(classes = App.class)
class AlipayServiceTest {

    private static AlipayGateway gateway;
    private static AlipayClient client;
    private static KeyPair appKeys;

    @Autowired
    private AlipayService alipayService;

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 lets the OS pick a free port; getUrl reports the port actually bound.
        gateway = new AlipayGateway(0);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        appKeys = generator.generateKeyPair();
        // The client checks response signatures with this gateway's public key, so it must come
        // from this same instance. RSA2 matches the SHA256withRSA signing in the gateway.
        client = new DefaultAlipayClient(gateway.getUrl(), "2021000000000001", base64(appKeys.getPrivate().getEncoded()),
                "json", "UTF-8", gateway.getPublicKey(), "RSA2");
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop();
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    void signInAndFollower() {
        AlipayUserDTO user = alipayService.getUserInfoByAuthCodeQuietly(client, "code-1");
        assertThat(user.getUserId()).startsWith("2088");
        // A code works once: the second use and an empty code give null rather than an exception.
        assertThat(alipayService.getUserInfoByAuthCodeQuietly(client, "code-1")).isNull();
        assertThat(alipayService.getUserInfoByAuthCodeQuietly(client, "")).isNull();

        // Only ids issued by the sign-in above count as followers, so this must run after it in
        // the same method.
        assertThat(alipayService.isFollower(client, user.getUserId())).isTrue();
        assertThat(alipayService.isFollower(client, "2088000000000000")).isFalse();
    }

    @Test
    void cashCoupon() {
        assertThat(alipayService.sendCashCoupon(client, "crowd-1", "2088001").isSendSuccess()).isTrue();
        // The same crowd and user pair can trigger only once.
        assertThat(alipayService.sendCashCoupon(client, "crowd-1", "2088001").isSendSuccess()).isFalse();
        assertThat(alipayService.sendCashCoupon(client, "crowd-1", "").isSendSuccess()).isFalse();
    }

    @Test
    void consumeCoupon() {
        AlipayCouponDTO coupon = alipayService.sendConsumeOrCjyCoupon(client, "CP1", "2088002");
        assertThat(coupon.isSendSuccess()).isTrue();
        assertThat(coupon.getOutPrizeId()).startsWith("OP");
        // A repeated camp and user pair, or a null camp id, reports failure.
        assertThat(alipayService.sendConsumeOrCjyCoupon(client, "CP1", "2088002").isSendSuccess()).isFalse();
        assertThat(alipayService.sendConsumeOrCjyCoupon(client, null, "2088002").isSendSuccess()).isFalse();
    }

    /**
     * Its own context with real coupon sending off. The fixed out prize id "202020" is expected
     * instead of an "OP" id from the gateway.
     */
    @Nested
    @TestPropertySource(properties = "alipay-service.real-send-coupon-enables=false")
    class WithoutRealCoupons {

        @Autowired
        private AlipayService fakeCouponService;

        @Test
        void consumeCouponGivesFakeResult() {
            AlipayCouponDTO coupon = fakeCouponService.sendConsumeOrCjyCoupon(client, "CP2", "2088003");
            assertThat(coupon.isSendSuccess()).isTrue();
            assertThat(coupon.getOutPrizeId()).isEqualTo("202020");
        }
    }

    @Test
    void fundIncInfo() {
        // The gateway holds fractions that show up here as percentages: 0.0123 becomes 1.23, and
        // 3.1520 becomes 315.20. BigDecimal equality includes scale, so 315.2 would not match.
        AlipayFundIncListDTO fund = alipayService.getFundIncInfo(client, "000001");
        assertThat(fund.getFundCode()).isEqualTo("000001");
        assertThat(fund.getJ1z()).isEqualTo(new BigDecimal("1.23"));
        // getJ3y is compared with the third gateway value, -0.0208 (近3月).
        assertThat(fund.getJ3y()).isEqualTo(new BigDecimal("-2.08"));
        assertThat(fund.getCll()).isEqualTo(new BigDecimal("315.20"));
        // One entry per gateway field, in gateway order, starting with 近1周.
        assertThat(fund.getDetailList()).hasSize(9);
        assertThat(fund.getDetailList().get(0).getTypeText()).isEqualTo("近1周");
        assertThat(fund.getDetailList().get(0).getFundInc()).isEqualTo(new BigDecimal("1.23"));
        assertThat(alipayService.getFundIncInfo(client, "999999")).isNull();
    }

    @Test
    void miniPushMessage() {
        AlipayMiniMessageBizContentDTO message = AlipayMiniMessageBizContentDTO.builder()
                .to_user_id("2088004").form_id("form-1").user_template_id("tpl-1").build();
        // Without data this must fail before form-1 is used up at the gateway, or the next call
        // could not succeed.
        assertThat(alipayService.sendMiniPushMessage(client, message)).isFalse();
        message.setData(message.new BizContentData("到账", "16.88", "2026-12-10"));
        assertThat(alipayService.sendMiniPushMessage(client, message)).isTrue();
        // form-1 is now used, so the gateway refuses it.
        assertThat(alipayService.sendMiniPushMessage(client, message)).isFalse();
    }

    @Test
    void verifyIdentity() {
        String token = alipayService.securityRiskVerifyidentityInitialize(client, "biz-1", "metainfo", "2088005");
        assertThat(token).isNotEmpty();
        // Empty metainfo gives an empty token, not null.
        assertThat(alipayService.securityRiskVerifyidentityInitialize(client, "biz-2", "", "2088005")).isEmpty();

        assertThat(alipayService.securityRiskVerifyidentityConfirm(client, "biz-1", "wrong")).isFalse();
        assertThat(alipayService.securityRiskVerifyidentityConfirm(client, "biz-1", token)).isTrue();
    }

    @Test
    void decrypt() throws Exception {
        String aesKey = base64(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        String publicKey = base64(appKeys.getPublic().getEncoded());
        String cipher = AlipayEncrypt.encryptContent("{\"certNo\":\"110101199001011234\",\"userName\":\"张三\"}", "AES", aesKey, "UTF-8");
        // The signature covers the cipher with its surrounding quotes, as the value appears in the
        // JSON.
        String sign = AlipaySignature.rsa256Sign("\"" + cipher + "\"", base64(appKeys.getPrivate().getEncoded()), "UTF-8");

        AlipayUserDTO user = alipayService.decrypt("{\"response\":\"" + cipher + "\",\"sign\":\"" + sign + "\"}", aesKey, publicKey);
        assertThat(user.getCertNo()).isEqualTo("110101199001011234");
        assertThat(user.getUserName()).isEqualTo("张三");

        // Changing only the first character keeps valid Base64 but breaks the signature, so
        // decrypt must throw.
        String badSign = (sign.startsWith("A") ? "B" : "A") + sign.substring(1);
        assertThatThrownBy(() -> alipayService.decrypt("{\"response\":\"" + cipher + "\",\"sign\":\"" + badSign + "\"}", aesKey, publicKey))
                .isInstanceOf(RuntimeException.class);
    }
}
