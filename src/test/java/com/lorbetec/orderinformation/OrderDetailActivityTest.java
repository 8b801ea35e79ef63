package com.lorbetec.orderinformation;

import static org.junit.Assert.assertEquals;

import com.example.m6wmr.R;

import org.junit.Test;

import testsupport.ScreenTest;

public class OrderDetailActivityTest extends ScreenTest {
    @Test
    public void opensTheOrderOfTheServer() {
        OrderDetailActivity screen = open(OrderDetailActivity.class, "orderid", "102", "shopname", "西湖小厨");
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_shopname).length() > 0);
        StringBuilder out = new StringBuilder();
        visibleTexts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
        assertEquals("西湖小厨", text(screen.getWindow().getDecorView(), R.id.tv_shopname));
    }
}
