/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Deposit and withdraw: the deposit address of a token with its QR code (a PNG, Base64), the
 * withdrawal quota (free balance, fee, minimum), saved withdraw addresses (add; delete behind the
 * second step) and withdrawals behind the second step, which take the amount and the fee off the
 * free balance.
 */
final class WalletRoutes {

    /** Verification code types (the "type" of the code sent) of the two operations. */
    static final String TYPE_WITHDRAW = "4";
    static final String TYPE_ADDRESS_DELETE = "9";
    private static final int REQUIRED_CONFIRMS = 12;

    private WalletRoutes() {
    }

    static void register(Router router, final State state) {
        router.route("/mapi/asset/deposit/address", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String tokenId = call.require("token_id");
                String address = state.wallets.depositAddress(account(call, state).accountId, tokenId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("tokenId", tokenId);
                m.put("address", address);
                m.put("addressExt", "");
                m.put("needAddressTag", false);
                m.put("qrcode", qrPng(address));
                m.put("minQuantity", Exchange.plain(Wallets.minQuantity(tokenId)));
                m.put("requiredConfirmNum", REQUIRED_CONFIRMS);
                return m;
            }
        });
        router.route("/mapi/asset/withdrawal/quota_info", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String tokenId = call.require("token_id");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("available", state.exchange.free(account(call, state).accountId, tokenId));
                m.put("fee", Exchange.plain(Wallets.fee(tokenId)));
                m.put("minQuantity", Exchange.plain(Wallets.minQuantity(tokenId)));
                return m;
            }
        });
        router.route("/mapi/asset/withdrawal/address_list", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                return state.wallets.addresses(account(call, state).accountId, call.param("token_id"));
            }
        });
        router.route("/mapi/asset/withdrawal/address/add", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                String ext = call.param("address_ext");
                String remark = call.param("remark");
                state.wallets.add(account(call, state).accountId, call.require("token_id"), call.require("address"),
                        ext == null ? "" : ext.trim(), remark == null ? "" : remark.trim());
                return Routes.success();
            }
        });
        router.route("/mapi/asset/withdrawal/address/delete", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                String addressId = call.require("address_id");
                checkSecondStep(call, state, account, TYPE_ADDRESS_DELETE);
                state.wallets.delete(account.accountId, addressId);
                return Routes.success();
            }
        });
        // The amount reaches the address; the amount and the fee leave the free balance.
        router.route("/mapi/asset/withdrawal/create", new Router.Handler() {
            @Override
            public Object handle(Call call) {
                Accounts.Account account = account(call, state);
                String tokenId = call.require("token_id");
                call.require("address");
                BigDecimal amount;
                try {
                    amount = new BigDecimal(call.require("withdraw_quantity"));
                } catch (NumberFormatException e) {
                    throw ApiError.badRequest("withdraw_quantity is not a number");
                }
                if (amount.compareTo(Wallets.minQuantity(tokenId)) < 0 || amount.signum() <= 0) {
                    throw ApiError.badRequest("below the minimum withdrawal");
                }
                checkSecondStep(call, state, account, TYPE_WITHDRAW);
                state.exchange.withdraw(account.accountId, tokenId, Exchange.plain(amount.add(Wallets.fee(tokenId))));
                return Routes.success();
            }
        });
    }

    /** auth_type 3: the code of the bound authenticator; 2 / 1: a code of type sent to the account's email / mobile. */
    private static void checkSecondStep(Call call, State state, Accounts.Account account, String type) {
        String authType = call.require("auth_type");
        String code = call.require("verify_code");
        if ("3".equals(authType) && account.bindGA) {
            if (!Totp.verify(account.gaSecret, code, System.currentTimeMillis())) {
                throw ApiError.badRequest("wrong verification code");
            }
        } else if ("2".equals(authType) && !Accounts.isEmpty(account.email)) {
            state.verifyCodes.check(call.require("order_id"), code, type, account.email);
        } else if ("1".equals(authType) && !Accounts.isEmpty(account.mobile)) {
            state.verifyCodes.check(call.require("order_id"), code, type,
                    VerifyCodes.mobileTarget(account.nationalCode, account.mobile));
        } else {
            throw ApiError.badRequest("unknown auth_type: " + authType);
        }
    }

    private static Accounts.Account account(Call call, State state) {
        return state.accounts.byId(call.session().userId);
    }

    /** The QR code of text as a black-on-white PNG, Base64. */
    static String qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
