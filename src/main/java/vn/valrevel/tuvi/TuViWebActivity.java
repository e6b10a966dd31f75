/*
 * Displays a fixed HTML article inside a WebView, but only when the activity is opened with a
 * particular bundle extra. onCreate inflates the layout, binds the WebView field through
 * ButterKnife, and then calls loadTuViContent. That method checks the launching intent and, if the
 * extra is present, hands the whole htmlContent string to the WebView in one call. The article
 * text is embedded in the class, so the app fetches nothing while loading; only the WebView itself
 * makes requests while rendering the markup. The shared state is the bound view and the content
 * string, and binding must happen before loading, because the view field is null until then.
 */
package vn.valrevel.tuvi;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.valrevel.baotoday.R;

/**
 * Activity whose only job is to render embedded markup. It saves and restores no state of its own:
 * savedInstanceState is only passed to the superclass. Each run of onCreate, including a
 * recreation after a configuration change, rebuilds the page from the string. That works as long
 * as the launching intent, which the activity keeps across recreation, still carries the bundle
 * extra.
 */
public class TuViWebActivity extends AppCompatActivity {

    /**
     * Injected by ButterKnife.bind in onCreate from the view with id webTuvi in the
     * activity_tu_vi_web layout. It stays null until that call, so touching it earlier throws a
     * NullPointerException. ButterKnife cannot inject private or static fields, which is why it
     * has package access. Because this binding is required rather than nullable, a layout without
     * that id makes bind throw instead of leaving the field null.
     */
    @BindView(R.id.webTuvi)
    WebView webTuvi;

    String htmlContent = "<html>\n" +
            "<head>\n" +
            "<style>\n" +
            "body {\n" +
            "  background: #edeee6 url(\"http://assets.example/asset/boitoan-tuvi-baotoday.png\");\n" +
            "  background-repeat:  no-repeat;\n" +
            "}\n" +
            "\n" +
            "</style>\n" +
            "</head>\n" +
            "<body>\n" +
            "\t<div class=\"background\"> \n" +
            "\t<div class=\"show_article_content\">\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><a href=\"https://phongthuyso.vn/tu-vi-tuoi-canh-dan-nam-2020-nu-mang.html\"><u><span style=\"color:#FF0000;\"><strong><span style=\"font-size:14px;\">XEM T\u1eec VI TU\u1ed4I CANH D\u1ea6N N\u0102M 2020 N\u1eee M\u1ea0NG 1950</span></strong></span></u></a></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><span style=\"font-size:14px;\"><strong>Canh D\u1ea7n</strong> -- Tu\u1ed5i 71 - N\u1eef M\u1ea1ng\u00a0</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><span style=\"font-size:14px;\"><strong>Sanh t\u1eeb:</strong> 17/02/1950 \u0111\u1ebfn 15/02/ 1951)</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><span style=\"font-size:14px;\"><strong>M\u1ea1ng</strong>: <span style=\"color:#FF8C00;\"><strong>T\u00f9ng B\u00e1ch M\u1ed9c</strong></span> - G\u1ed7 c\u00e2y t\u00f9ng b\u00e1ch</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><span style=\"font-size:14px;\"><strong>T\u01b0\u1edbng tinh</strong>: X\u01b0\u01a1ng con c\u1ecdp, t\u01b0\u1edbng tinh con heo</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h2 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span style=\"font-size:18px;\"><span id=\"i--th-ocirc-ng-tin-tu-vi-tuoi-canh-dan-nam-2020-nu-mang\">I. Th\u00f4ng tin t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u0103m 2020 n\u1eef m\u1ea1ng</span></span></strong></h2>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>M\u1ea1ng M\u1ed9c </strong>g\u1eb7p n\u0103m Th\u1ed5\u00a0 l\u00e0 Kh\u1eafc xu\u1ea5t: Trung b\u00ecnh: Ch\u1ee7 v\u1ec1 v\u1ea5t v\u1ea3</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>Sao\u00a0Th\u00e1i B\u1ea1ch:</strong> <span style=\"color:#0000CD;\"><strong>X\u1ea5u</strong></span>: Hao t\u00e0i, \u0111au \u1ed1m</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>H\u1ea1n\u00a0Thi\u00ean la:</strong> Tinh th\u1ea7n b\u1ea5t an</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>V\u1eadn Ni\u00ean:</strong> Trung B\u00ecnh - B\u00ecnh An Tr\u1ecdn N\u0103m</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>Thi\u00ean can:</strong> Canh g\u1eb7p Canh: T\u01b0\u01a1ng Tr\u1ee3: Thu\u1eadn l\u1ee3i</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>\u0110\u1ecba chi: </strong>M\u00e3o g\u1eb7p T\u00fd: L\u1ee5c H\u00ecnh: Ch\u1ee7 v\u1ec1 th\u1ecb phi, gia \u0111\u1ea1o g\u1eb7p chuy\u1ec7n bu\u1ed3n</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span style=\"font-size:14px;\">H\u01b0\u1edbng T\u1ed1t Xu\u1ea5t h\u00e0nh m\u00f9ng 1 T\u1ebft 2020:\u00a0</span></strong><span style=\"font-size:14px;\">M\u00f9ng 1 t\u1ebft n\u00ean xu\u1ea5t h\u00e0nh h\u01b0\u1edbng ch\u00ednh Ch\u00ednh Nam \u0111\u1ec3 ngh\u00eanh ti\u1ebfp <span style=\"color:#B22222;\"><strong>T\u00e0i Th\u1ea7n</strong></span> v\u00e0 h\u01b0\u1edbng T\u00e2y Nam \u0111\u1ec3 \u0111\u00f3n H\u1ef7 Th\u1ea7n v\u00e0o l\u00fac T\u1eeb 11 gi\u1edd \u0111\u1ebfn 13 gi\u1edd v\u00e0 t\u1eeb\u00a0 13h t\u1edbi 15h tr\u01b0a. T\u00ednh theo n\u01a1i c\u01b0 ng\u1ee5</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h2 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span style=\"font-size:18px;\"><span id=\"ii--tong-quan-tu-vi-2020-tuoi-canh-dan-nu-nbsp-mang\">II. T\u1ed5ng Quan t\u1eed vi 2020 tu\u1ed5i Canh D\u1ea7n n\u1eef\u00a0m\u1ea1ng</span></span></strong></h2>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"1--cuoc-song---gia-dao\">1. Cu\u1ed9c s\u1ed1ng - Gia \u0110\u1ea1o</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">+\u00a0 Trong n\u0103m nay cu\u1ed9c s\u1ed1ng gia \u0111\u00ecnh qu\u00fd b\u00e0 c\u00f3 nhi\u1ec1u chuy\u1ec7n vui trong n\u0103m nay c\u00f3 nhi\u1ec1u tin vui v\u1ec1 \u0111\u01b0\u1eddng ch\u00e1u con v\u00e0 cu\u1ed9c s\u1ed1ng gia \u0111\u00ecnh l\u00fac n\u00e0o c\u0169ng \u0111\u1ea7y \u1eafp nh\u1eefng ti\u1ebfng c\u01b0\u1eddi</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"2--suc-khoe-nam-2020\">2. S\u1ee9c kh\u1ecfe n\u0103m 2020</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">+\u00a0 V\u1ec1 s\u1ee9c kh\u1ecfe qu\u00fd b\u00e0 c\u1ea7n ch\u00fa \u00fd tuy\u1ec7t \u0111\u1ed1i b\u1ec7nh v\u1ec1 x\u01b0\u01a1ng kh\u1edbp v\u00e0 b\u1ec7nh v\u1ec1 tu\u1ed5i gi\u00e0\u00a0</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"3--t-agrave-i-ch-iacute-nh--tien-b-aacute-c-cua-qu-yacute--b-agrave--canh-dan\">3. T\u00e0i ch\u00ednh, ti\u1ec1n b\u00e1c c\u1ee7a qu\u00fd b\u00e0 Canh D\u1ea7n</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">+Ti\u1ec1n b\u1ea1c hanh th\u00f4ng,\u00a0 c\u00f3 l\u1ed9c v\u1ec1 ti\u1ec1n b\u1ea1c do con ch\u00e1u trong gia \u0111\u00ecnh \u0111\u01b0a t\u1edbi</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"4--m-agrave-u-hop-tuoi-qu-yacute--b-agrave--sinh-nam-1950\">4. M\u00e0u h\u1ee3p tu\u1ed5i qu\u00fd b\u00e0 sinh n\u0103m 1950</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Trong n\u0103m 2020 th\u00ec tu\u1ed5i Canh D\u1ea7n\u00a0 qu\u00fd b\u00e0 n\u00ean d\u00f9ng m\u00e0u \u0111en \u0111\u1ec3 t\u0103ng c\u01b0\u1eddng t\u00e0i l\u1ed9c, v\u00e0 s\u1ee9c kh\u1ecfe c\u1ee7a b\u1ea3n th\u00e2n kh\u00f4ng n\u00ean d\u00f9ng m\u00e0u tr\u1eafng ch\u1ee7 v\u1ec1 m\u1ecdi vi\u1ec7c b\u1ea5t \u1ed5n, lo l\u1eafng suy ngh\u0129 nhi\u1ec1u</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h2 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span style=\"font-size:18px;\"><span id=\"iii---luan-van-menh-tu-vi-tuoi-canh-dan-nam-2020-nu-mang\">III - Lu\u1eadn V\u1eadn M\u1ec7nh t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u0103m 2020 n\u1eef m\u1ea1ng</span></span></strong></h2>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"1---sao-chieu-menh-tu-vi-tuoi-canh-dan-nu-nbsp--mang-nam-2020\">1 - Sao chi\u1ebfu m\u1ec7nh t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u1eef\u00a0 m\u1ea1ng n\u0103m 2020</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"color:#0000CD;\"><strong><span style=\"font-size:14px;\">SAO: Th\u00e1i B\u1ea1ch (Kim Tinh)</span></strong></span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Th\u00e1i B\u1ea1ch sao \u1ea5y kh\u1ed1n c\u00f9ng</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">L\u00e0m \u0103n thua l\u1ed7 t\u1ee9 tung th\u1edf d\u00e0i</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Th\u00e1ng n\u0103m l\u00e0 th\u00e1ng \u00e1ch tai</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Gia \u0111\u00ecnh x\u00e1o tr\u1ed9n trong ngo\u00e0i b\u1ea5t an</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>Gi\u1ea3i Ngh\u0129a:</strong> L\u00e0 sao x\u1ea5u c\u1ea7n gi\u1eef g\u00ecn trong c\u00f4ng vi\u1ec7c kinh doanh ch\u1ee7 v\u1ec1 ti\u1ec3u nh\u00e2n qu\u1ea5y ph\u00e1, hao t\u00e1n ti\u1ec1n c\u1ee7a, c\u00f3 th\u1ec3 tr\u1eafng tay, \u0111\u1ec1 ph\u00f2ng quan s\u1ef1. X\u1ea5u nh\u1ea5t l\u00e0 th\u00e1ng 2, 5, 8 \u00e2m l\u1ecbch v\u00e0 k\u1ef5 m\u00e0u tr\u1eafng quanh n\u0103m v\u00e0 n\u00f3 x\u1ea5u nh\u1ea5t cho nh\u1eefng ng\u01b0\u1eddi m\u1ea1ng M\u1ed9c</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"2---tu-vi-nu-1950-nam-2020-gap-han-g-igrave--\">2 - T\u1eed vi n\u1eef 1950 n\u0103m 2020 g\u1eb7p h\u1ea1n g\u00ec?</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><span style=\"color:#0000CD;\"><strong>H\u1ea0N: Thi\u00ean La (X\u1ea5u):\u00a0</strong></span></span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Thi\u00ean La h\u1ea1n \u1ea5y qu\u00e1i k\u1ef3.\u00a0</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Qu\u1ef7 ma qu\u1ea5y ph\u00e1 t\u00e2m th\u00ec ch\u1eb3ng an</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Thi\u00ean La h\u1ea1n ph\u1ea3i lao \u0111ao</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">D\u1eabu kh\u1ecfi t\u1eadt b\u1ec7nh ho\u1ea1 trao ph\u1ea3i ph\u00f2ng\u00a0</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>D\u1ecbch ngh\u0129a:</strong> G\u1eb7p h\u1ea1n Thi\u00ean La th\u00ec ch\u1ee7 v\u1ec1 \u0111au \u1ed1m kh\u00f4ng kh\u1ecfi, b\u1ec7nh \u0111\u1ec1u do q\u1ee7y ma qu\u1ea5y ph\u00e1 m\u00e0 \u1ea3nh h\u01b0\u1edfng t\u1edbi s\u1ee9c kh\u1ecfe h\u1ecdc h\u00e0nh kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"3---van-ni-ecirc-n-tu-vi-tuoi-canh-dan-1950-nam-2020-nu-mang\">3 - V\u1eadn ni\u00ean t\u1eed vi tu\u1ed5i Canh D\u1ea7n 1950 n\u0103m 2020 n\u1eef m\u1ea1ng</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"color:#FF0000;\"><strong><span style=\"font-size:14px;\">+ Trung B\u00ecnh - B\u00ecnh An Tr\u1ecdn N\u0103m</span></strong></span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>+ Cung \u0111\u1eb7t m\u1ec7nh t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u1eef m\u1ea1ng n\u0103m 2020 c\u00f3 c\u00e1c sao:</strong> L\u1ed9c T\u1ed3n B\u00e1c S\u1ef9, Tr\u00e0ng Sinh, B\u1ea1ch h\u1ed5 \u0111\u00e2y l\u00e0 b\u1ed9 sao ch\u1ee7 v\u1ec1 s\u1ee9c kh\u1ecfe qu\u00fd b\u00e0 kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t c\u00f3 l\u1ed9c v\u1ec1 ti\u1ec1n b\u1ea1c.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>+ Cung xung chi\u1ebfu t\u1eed vi n\u1eef 1950 Canh D\u1ea7n n\u0103m 2020 c\u00f3 c\u00e1c sao: </strong>Thi\u00ean Kh\u00f4i, Thi\u00ean Tr\u00f9, Thi\u00ean M\u00e3, Tang M\u00f4n, C\u00f4 Th\u1ea7n, Phi Li\u00eam, B\u1ec7nh \u0111\u00e2y l\u00e0 b\u1ed9 sao chi\u1ebfu ch\u1ee7 v\u1ec1 qu\u00fd b\u00e0 \u0111i l\u1ea1i l\u00ean l\u01b0u \u00fd c\u1ea9n th\u1eadn hay x\u01b0\u01a1ng kh\u1edbp kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>+ Cung nh\u1ecb h\u1ee3p\u00a0 t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u0103m 2020 n\u1eef m\u1ea1ng c\u00f3 c\u00e1c sao:</strong> Nguy\u1ec7t \u0110\u1ee9c, L\u00e2m Quan, Ti\u1ec3u Hao, T\u1eed Ph\u1ee7, Ki\u1ebfp S\u00e1t, Ph\u00e1 To\u00e1i, Tu\u1ea7n \u0111\u00e2y l\u00e0 b\u1ed9 sao ch\u1ee7 v\u1ec1 trong nh\u00e0 c\u00f3 ng\u01b0\u1eddi \u0111au \u1ed1m v\u00e0 c\u00f4ng vi\u1ec7c l\u00e0m \u0103n c\u1ee7a con ch\u00e1u k\u00e9m.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>+ Cung tam h\u1ee3p t\u1eed vi tu\u1ed5i Canh D\u1ea7n 2020 n\u1eef m\u1ea1ng c\u00f3 c\u00e1c sao:</strong> Th\u00e1i Tu\u1ebf, M\u1ed9, Qu\u1ed1c \u1ea4n, Hoa C\u00e1i, Long Tr\u00ec, \u0110\u1ebf V\u01b0\u1ee3ng, T\u01b0\u1edbng qu\u00e2n, Quan Ph\u00f9, L\u01b0u H\u00e0, Thi\u00ean La, Tu\u1ea7n \u0111\u00e2y l\u00e0 b\u1ed9 sao ch\u1ee7 v\u1ec1 c\u00f4ng vi\u1ec7c l\u00e0m \u0103n c\u1ee7a gia \u0111\u00ecnh v\u00e0 con ch\u00e1u c\u00f3 s\u1ef1 thay \u0111\u1ed5i v\u00e0 \u0111i l\u1ea1i nhi\u1ec1u v\u00e0 trong n\u0103m nay qu\u00fd b\u00e0 ch\u00fa \u00fd s\u1ee9c kh\u1ecfe c\u1ea9n th\u1eadn.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h2 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span style=\"font-size:18px;\"><span id=\"iv--ndash--huong-dan-h-oacute-a-giai-van-han-tu-vi-tuoi-canh-dan-2020-nu-mang\">IV \u2013 H\u01b0\u1edbng d\u1eabn h\u00f3a gi\u1ea3i V\u1eadn H\u1ea1n t\u1eed vi tu\u1ed5i Canh D\u1ea7n 2020 n\u1eef m\u1ea1ng</span></span></strong></h2>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"1--nu-canh-dan-2020-gap-sao-th-aacute-i-bach-nbsp-h-oacute-a-giai-ra-sao-\">1. N\u1eef Canh D\u1ea7n 2020 g\u1eb7p sao Th\u00e1i B\u1ea1ch\u00a0h\u00f3a gi\u1ea3i ra sao?</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"color:#0000CD;\"><strong><span style=\"font-size:14px;\">SAO: Th\u00e1i B\u1ea1ch (Kim Tinh)</span></strong></span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">- \u0110\u1ea7u n\u0103m n\u00ean c\u1ea7u an, d\u00e2ng s\u1edb gi\u1ea3i h\u1ea1n m\u00f4\u0303i th\u00e1ng v\u00e0o ng\u00e0y r\u1eb1m 15 \u00e2m l\u1ecbch, c\u00fang v\u00e0o l\u00fac 21 gi\u1edd \u0111\u1ebfn 23 gi\u1edd, th\u1eafp 15 ng\u1ecdn \u0111\u00e8n\u00a0 h\u01b0\u1edbng T\u00e2y l\u00e0m l\u1ec5. B\u00e0i v\u1ecb d\u00f9ng gi\u1ea5y tr\u1eafng v\u00e0 ghi \u201cT\u00e2y Ph\u01b0\u01a1ng Canh T\u00e2n Kim \u0110\u1ee9c Tinh Qu\u00e2n\u201d. R\u1ed3i kh\u1ea5n cung th\u1ec9nh Thi\u00ean \u0111\u00ecnh H\u1ea1c Linh cung \u0110\u1ea1i Th\u00e1nh Kim \u0110\u1ee9c Th\u00e1i B\u1ea1ch tinh qu\u00e2n v\u1ecb ti\u1ec1n.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Th\u00e1i b\u1ea1ch h\u1ea1n th\u00e1ng n\u0103m chau m\u00e0y</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Bi ai, tang kh\u00f3, t\u00e1n t\u00e0i, \u1ed1m \u0111au</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">Ng\u00e0y r\u1eb1m c\u1edd tr\u00e1ng l\u00e1 m\u00e0u</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: center;\"><em><span style=\"font-size:14px;\">\u0110\u00e8n th\u1eddi t\u00e1m ng\u1ecdn l\u1ea1y v\u00e0o h\u01b0\u1edbng T\u00e2y</span></em></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">- \u0110\u1ec3 h\u00f3a gi\u1ea3i s\u00e1t kh\u00ed do sao Th\u00e1i B\u1ea1ch thu\u1ed9c h\u00e0nh Kim g\u00e2y ra th\u00ec n\u00ean d\u00f9ng h\u00e0nh Th\u1ee7y \u0111\u1ec3 ti\u1ebft kh\u00ed, nh\u01b0 \u0111eo trang s\u1ee9c \u0111\u00e1 qu\u00fd m\u00e0u \u0111en, m\u00e0u xanh d\u01b0\u01a1ng\u2026..</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"2--nu-canh-dan-2020-gap-han-thi-ecirc-n-la-h-oacute-a-giai-ra-sao-\">2. N\u1eef Canh D\u1ea7n 2020 g\u1eb7p h\u1ea1n Thi\u00ean La H\u00f3a gi\u1ea3i ra sao?</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\"><strong>\u21d2 H\u00f3a gi\u1ea3i:</strong> \u0110\u1ec3 h\u00f3a gi\u1ea3i c\u00e1i x\u1ea5u c\u1ee7a sao Thi\u00ean La g\u00e2y ra th\u00ec n\u00ean ch\u00fa \u00fd l\u1eddi \u0103n ti\u1ebfng n\u00f3i ra ngo\u00e0i th\u00ec ai \u0111\u01b0a cho \u0111\u1ed3 v\u1eadt g\u00ec kh\u00f4ng n\u00ean c\u1ea7m v\u00e0 \u0111\u1ea7u n\u0103m n\u00ean l\u1ec5 gi\u1ea3i h\u1ea1n \u0111\u1ec3 c\u1ea3 n\u0103m \u0111\u01b0\u1ee3c may m\u1eafn.\u00a0</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h3 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span id=\"3--van-menh-nu-canh-dan-2020-bi-cung-chieu-xau-v-agrave--c-aacute-ch-h-oacute-a-giai-\">3. V\u1eadn m\u1ec7nh n\u1eef Canh D\u1ea7n 2020 b\u1ecb cung chi\u1ebfu x\u1ea5u v\u00e0 c\u00e1ch h\u00f3a gi\u1ea3i:</span></strong></h3>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">- H\u00f3a gi\u1ea3i: \u0110\u1ec3 h\u00f3a gi\u1ea3i cung chi\u1ebfu x\u1ea5u c\u1ee7a t\u1eed vi g\u00e2y ra th\u00ec trong n\u0103m nay qu\u00fd b\u00e0 ch\u00fa \u00fd \u0111i l\u1ea1i c\u1ea9n th\u1eadn l\u00e0m g\u00ec c\u0169ng l\u01b0u \u00fd v\u00e0 th\u01b0\u1eddng xuy\u00ean \u0111i kh\u00e1m \u0111\u1ecbnh k\u1ef3 \u0111\u1ec3 xem s\u1ee9c kh\u1ecfe c\u1ea9n th\u1eadn.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<h2 dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><strong><span style=\"font-size:18px;\"><span id=\"v---luan-tu-vi-tuoi-canh-dan-nam-2020-nu-mang-theo-12-th-aacute-ng--acirc-m-lich\">V - Lu\u1eadn t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u0103m 2020 n\u1eef m\u1ea1ng theo 12 th\u00e1ng \u00e2m l\u1ecbch</span></span></strong></h2>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 1: \u0110\u1ea7u n\u0103m s\u1ee9c kh\u1ecfe qu\u00fd b\u00e0 kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t tuy nhi\u00ean c\u00f3 l\u1ed9c v\u1ec1 ti\u1ec1n b\u1ea1c \u0111\u01b0a t\u1edbi.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 2: C\u00f4ng vi\u1ec7c l\u00e0m \u0103n c\u1ee7a gia \u0111\u00ecnh kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t, qu\u00fd b\u00e0 ch\u00fa \u00fd c\u1ea9n th\u1eadn v\u1ec1 tay ch\u00e2n.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 3: C\u00f3 qu\u00fd nh\u00e2n gi\u00fap \u0111\u1ee1 v\u1ec1 s\u1ee9c kh\u1ecfe c\u1ee7a qu\u00fd b\u00e0 tuy nhi\u00ean \u1ed1m \u0111au th\u00ec l\u00e2u kh\u1ecfi.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 4: Ti\u1ec1n b\u1ea1c c\u00f3 s\u1ef1 ti\u00eau pha nhi\u1ec1u v\u00e0 trong gia \u0111\u00ecnh c\u00f3 nhi\u1ec1u chuy\u1ec7n kh\u00f4ng t\u1ed1t.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 5: C\u00f4ng\u00a0 vi\u1ec7c l\u00e0m \u0103n c\u1ee7a con ch\u00e1u g\u1eb7p nhi\u1ec1u may m\u1eafn c\u00f3 tin vui v\u1ec1 \u0111\u01b0\u1eddng l\u00e0m \u0103n.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 6: Th\u00e1ng n\u00e0y qu\u00fd b\u00e0 ch\u00fa \u00fd tuy\u1ec7t \u0111\u1ed1i v\u1ec1 s\u1ee9c kh\u1ecfe c\u1ea9n th\u1eadn \u1ed1m \u0111au.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 7: Trong nh\u00e0 thi\u1ebfu h\u00f2a kh\u00ed t\u00ecnh c\u1ea3m trong gia \u0111\u00ecnh c\u00f3 s\u1ef1 b\u1ea5t h\u00f2a.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 8: C\u00f3 tin vui v\u1ec1 th\u00eam ng\u01b0\u1eddi trong gia \u0111\u00ecnh nh\u01b0 c\u00f3 h\u1ef7 tin c\u01b0\u1edbi xin.\u00a0</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 9: Trong nh\u00e0 thi\u1ebfu h\u00f2a kh\u00ed c\u00f4ng vi\u1ec7c l\u00e0m \u0103n c\u1ee7a con ch\u00e1u g\u1eb7p nhi\u1ec1u kh\u00f3 kh\u0103n.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 10: Ti\u1ec1n b\u1ea1c trong gia \u0111\u00ecnh c\u00f3 s\u1ef1 ti\u00eau pha nhi\u1ec1u v\u00e0 \u0111\u01b0\u1eddng ti\u00eau h\u00f3a \u0103n u\u1ed1ng k\u00e9m.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 11: Trong nh\u00e0 c\u00f3 chuy\u1ec7n bu\u1ed3n \u0111\u01b0a t\u1edbi v\u00e0 ch\u00fa \u00fd m\u1ea5t m\u00e1t c\u1ee7a c\u1ea3i ti\u1ec1n b\u1ea1c.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">Th\u00e1ng 12:\u00a0 C\u00f3 tin vui \u0111\u01b0a \u0111\u1ebfn trong gia \u0111\u00ecnh tuy nhi\u00ean s\u1ee9c kh\u1ecfe qu\u00fd b\u00e0 kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t.</span></p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\">\u00a0</p>\n" +
            "<p dir=\"ltr\" style=\"line-height: 1.38; margin-top: 0pt; margin-bottom: 0pt; text-align: justify;\"><span style=\"font-size:14px;\">\u21d2 T\u00f3m l\u1ea1i: Nh\u00ecn chung <span style=\"color:#0000CD;\"><strong>t\u1eed vi tu\u1ed5i Canh D\u1ea7n n\u0103m 2020 n\u1eef m\u1ea1ng</strong></span> v\u00ec tu\u1ed5i cao s\u1ee9c kh\u1ecfe kh\u00f4ng \u0111\u01b0\u1ee3c t\u1ed1t cho n\u00ean m\u1ecdi vi\u1ec7c c\u0169ng b\u1ecb \u1ea3nh h\u01b0\u1edfng cho n\u00ean qu\u00fd b\u00e0\u00a0 c\u00e0ng ph\u1ea3i ch\u00fa \u00fd s\u1ee9c kh\u1ecfe c\u1ea9n th\u1eadn, ra ngo\u00e0i qu\u00fd b\u00e0 n\u00ean ch\u00fa \u00fd xe c\u1ed9 ch\u00e2n tay c\u1ea9n th\u1eadn, trong n\u0103m nay qu\u00fd b\u00e0 c\u00f3 tin vui v\u1ec1 th\u00eam ng\u01b0\u1eddi trong gia \u0111\u00ecnh.</span></p> </div>\n" +
            "</div>\n" +
            "</body>\n" +
            "</html>\n";


    // Shows the page only when the activity was started with a bundle extra.
    private void loadTuViContent(){
        // Only the presence of a Bundle under the key "key_bundle" is tested; nothing inside the
        // bundle is ever read. An empty bundle is enough to trigger the load. For example, an
        // intent built with putExtra("key_bundle", new Bundle()) passes the check. An intent with
        // no extras fails it, and so does one where "key_bundle" holds a String, because
        // getBundleExtra returns null when the stored value is not a Bundle. The null check on
        // getIntent runs first so the second call is never made on null; getIntent is called twice
        // rather than cached.
        if(getIntent()!=null && getIntent().getBundleExtra("key_bundle")!=null){

        }else {
            // Leaving here skips the load call entirely, so the WebView keeps whatever initial
            // state the layout gives it. The activity stays open rather than finishing or
            // reporting an error to the caller.
            return;
        }
        // The null base URL means relative references in the markup would have nothing to resolve
        // against. Every external reference in htmlContent is an absolute URL: the background
        // image and the single link near the top. Passing null as the last argument gives no
        // specific history URL for this page. The "text/html" MIME type makes the string render as
        // markup rather than plain text. Because the data is passed as a Java String, the escaped
        // Vietnamese characters arrive already decoded, and "UTF-8" states that encoding to the
        // WebView. Each call replaces any page already shown, so reaching this line again, for
        // example on recreation, simply redraws the same article.
        webTuvi.loadDataWithBaseURL(null, htmlContent,"text/html", "UTF-8", null);

    }


    /**
     * Lifecycle entry point, and the only caller of loadTuViContent. The order of its four calls
     * is what makes the load work. The content view must exist before binding can find webTuvi by
     * id. Binding must finish before loading dereferences the field. Swapping either pair leads to
     * a lookup failure inside bind or a NullPointerException in loadTuViContent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // AppCompatActivity requires its own onCreate to run first, so it can set up its delegate
        // and theme handling before any content view is attached. Moving this call after
        // setContentView would break that setup.
        super.onCreate(savedInstanceState);
        // Inflates the layout that must contain the WebView with id webTuvi. Until this runs the
        // activity has no view hierarchy, so the following bind would have nothing to search.
        setContentView(R.layout.activity_tu_vi_web);
        // Looks up each @BindView field in the inflated hierarchy and assigns it; here that is
        // only webTuvi. The returned unbinder is discarded, so the field keeps its reference for
        // the activity's whole lifetime.
        ButterKnife.bind(this);
        // Runs last so the WebView is attached and bound before it receives data. The call returns
        // quickly, because loading and rendering the page, including fetching the background
        // image, continue asynchronously inside the WebView after onCreate has finished.
        loadTuViContent();

    }
}
