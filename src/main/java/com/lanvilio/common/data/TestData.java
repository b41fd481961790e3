/*
 * Produces random demo values from one shared Random: a two- or three-character name, an
 * alphanumeric mailbox at example.com, and an eleven-digit number starting with 13.
 */
package com.lanvilio.common.data;

import java.util.Random;

/**
 * 生成演示用的随机姓名、邮箱和电话
 */
public class TestData {
    private static final String SURNAMES = "赵钱孙李周吴郑王冯陈褚卫蒋沈韩杨";
    private static final String GIVEN_NAMES = "伟芳娜敏静丽强磊军洋勇艳杰娟涛明超秀霞平刚";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    public static String getChineseName() {
        StringBuilder name = new StringBuilder();
        name.append(SURNAMES.charAt(RANDOM.nextInt(SURNAMES.length())));
        // 1 + nextInt(2) gives 1 or 2 given-name characters after the one surname character.
        int length = 1 + RANDOM.nextInt(2);
        for (int i = 0; i < length; i++) {
            name.append(GIVEN_NAMES.charAt(RANDOM.nextInt(GIVEN_NAMES.length())));
        }
        return name.toString();
    }

    /**
     * @param min 用户名最短长度
     * @param max 用户名最长长度
     */
    public static String getEmail(int min, int max) {
        // Length is uniform over min..max inclusive: min 4 and max 8 give 4 + nextInt(5), so 4 to
        // 8. If max is below min, nextInt throws.
        int length = min + RANDOM.nextInt(max - min + 1);
        StringBuilder email = new StringBuilder();
        for (int i = 0; i < length; i++) {
            email.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return email.append("@example.com").toString();
    }

    public static String getTel() {
        StringBuilder tel = new StringBuilder("13");
        for (int i = 0; i < 9; i++) {
            tel.append(RANDOM.nextInt(10));
        }
        return tel.toString();
    }
}
