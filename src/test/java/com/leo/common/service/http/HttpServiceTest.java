package com.leo.common.service.http;

import com.google.common.collect.ImmutableMap;
import com.leo.common.App;
import com.leo.common.service.http.service.HttpService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * HttpService 各项功能测试（H1-H6）
 */
@SpringBootTest(classes = App.class, properties = {"http-service.debug-log-enables=true", "http-service.read-timeout=1"})
@ExtendWith(OutputCaptureExtension.class)
class HttpServiceTest {

    // read-timeout=1 is below the 3-second body delay in settingsAndDebugLog, so that request must
    // time out.
    @Autowired
    private HttpService httpService;

    private MockWebServer server;

    @BeforeEach
    void start() throws Exception {
        // A fresh server per test keeps queued responses and recorded requests from leaking
        // between tests.
        server = new MockWebServer();
        server.start();
    }

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    void getReturnsTextOrNullWhenNot2xx() throws Exception {
        // MockWebServer replies in enqueue order, so responses are queued in the same order as the
        // calls.
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        assertThat(httpService.get(url("/a?x=1"))).isEqualTo("hello");
        // A non-2xx status gives null, not an exception.
        assertThat(httpService.get(url("/b"))).isNull();
        // takeRequest returns the earliest request, so only /a is checked here.
        RecordedRequest request = server.takeRequest();
        assertThat(request.getMethod()).isEqualTo("GET");
        assertThat(request.getPath()).isEqualTo("/a?x=1");
    }

    @Test
    void getBytes() throws Exception {
        server.enqueue(new MockResponse().setBody("字节"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        assertThat(httpService.getBytes(url("/bytes"))).isEqualTo("字节".getBytes(StandardCharsets.UTF_8));
        assertThat(httpService.getBytes(url("/missing"))).isNull();
        assertThat(server.takeRequest().getPath()).isEqualTo("/bytes");
    }

    @Test
    void postJsonWithAndWithoutHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("ok1"));
        server.enqueue(new MockResponse().setBody("ok2"));
        assertThat(httpService.postJson(url("/json"), "{\"a\":1}")).isEqualTo("ok1");
        assertThat(httpService.postJson(url("/json2"), ImmutableMap.of("X-Trace", "t-42"), "{\"b\":2}")).isEqualTo("ok2");

        RecordedRequest first = server.takeRequest();
        assertThat(first.getMethod()).isEqualTo("POST");
        assertThat(first.getBody().readUtf8()).isEqualTo("{\"a\":1}");
        assertThat(first.getHeader("Content-Type")).isEqualTo("application/json; charset=utf-8");
        RecordedRequest second = server.takeRequest();
        assertThat(second.getPath()).isEqualTo("/json2");
        assertThat(second.getHeader("X-Trace")).isEqualTo("t-42");
        assertThat(second.getBody().readUtf8()).isEqualTo("{\"b\":2}");

        // A null url or a null body throws instead of returning null.
        assertThatThrownBy(() -> httpService.postJson(null, "{}")).isInstanceOf(RuntimeException.class);
        assertThatThrownBy(() -> httpService.postJson(url("/json"), null)).isInstanceOf(RuntimeException.class);
    }

    @Test
    void postJsonBytesChecksContentType() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody("png"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("text"));
        // Bytes are returned only when the response Content-Type matches the expected one. The
        // text/plain reply that follows gives null.
        assertThat(httpService.postJsonBytes(url("/img"), "{}", "image/png")).isEqualTo("png".getBytes());
        assertThat(httpService.postJsonBytes(url("/img"), "{}", "image/png")).isNull();
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        // A 500 response with no expected type also gives null.
        assertThat(httpService.postJsonBytes(url("/img"), "{}", null)).isNull();
        // This is the first /img request; later ones stay unread.
        assertThat(server.takeRequest().getBody().readUtf8()).isEqualTo("{}");
    }

    @Test
    void postFormWithAndWithoutHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("f1"));
        server.enqueue(new MockResponse().setBody("f2"));
        assertThat(httpService.postForm(url("/form"), ImmutableMap.of("name", "张三", "age", "18"))).isEqualTo("f1");
        assertThat(httpService.postForm(url("/form"), ImmutableMap.of("X-Trace", "t-42"), ImmutableMap.of("k", "v"))).isEqualTo("f2");

        RecordedRequest first = server.takeRequest();
        assertThat(first.getMethod()).isEqualTo("POST");
        assertThat(first.getHeader("Content-Type")).isEqualTo("application/x-www-form-urlencoded");
        // Values are URL-encoded as UTF-8 and keep map order: 张三 becomes %E5%BC%A0%E4%B8%89.
        assertThat(first.getBody().readUtf8()).isEqualTo("name=%E5%BC%A0%E4%B8%89&age=18");
        RecordedRequest second = server.takeRequest();
        assertThat(second.getHeader("X-Trace")).isEqualTo("t-42");
        assertThat(second.getBody().readUtf8()).isEqualTo("k=v");

        assertThatThrownBy(() -> httpService.postForm(null, ImmutableMap.of())).isInstanceOf(RuntimeException.class);
    }

    @Test
    void settingsAndDebugLog(CapturedOutput output) {
        server.enqueue(new MockResponse().setBody("logged"));
        httpService.postJson(url("/log"), "{\"debug\":true}");
        // With debug logging on, url, method, body and success flag are all printed.
        assertThat(output).contains("请求url:" + url("/log"), "请求方法:POST", "请求数据:{\"debug\":true}", "请求结果:true");

        // The delay exceeds the read timeout, so get throws rather than returning null.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(3, TimeUnit.SECONDS));
        assertThatThrownBy(() -> httpService.get(url("/slow"))).isInstanceOf(RuntimeException.class);
    }
}
