/*
 * Walks the content once with one regex, emitting the non-blank text between tags and one item per
 * matched tag, while a counter pairs [img] tags with the image list in order. For example,
 * "Hi[br][img]12[/img]end" with images A and B gives text "Hi\n", image A with fileId 12, text
 * "end", then image B.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.forum.bean.CardLinkData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishContentItem;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.imageloader.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a post's UBB content (as the editor writes it: text with [br], [img]fileId[/img],
 * [clink=type_id]title[/clink], [vote]voteId[/vote]) into display blocks. A video post starts with
 * its video; the n-th [img] shows the n-th image of the post, and images no tag names follow at
 * the end.
 */
public final class PostItemSplitter {
    /**
     * Groups: 1 is the image file id; 2, 3 and 4 are the clink type, id and title, split at the
     * first underscore, so "[clink=topic_5_x]T[/clink]" gives type "topic" and id "5_x"; 5 is the
     * vote id. Since . skips line breaks, a clink title holding [br] stays plain text.
     */
    private static final Pattern TAG = Pattern.compile(
        "\\[img](\\d+)\\[/img]|\\[clink=([^_\\]]*)_([^\\]]*)](.*?)\\[/clink]|\\[vote](\\d+)\\[/vote]");

    private PostItemSplitter() {
    }

    public static List<PublishContentItem> split(UbbBean ubbBean) {
        List<PublishContentItem> items = new ArrayList<>();
        if (ubbBean.getContentType() == 1) {
            items.add(new PublishContentItem(4));
        }
        // A null list counts as empty, so every [img] tag then gets an empty ImageInfo.
        List<?> images = ubbBean.getImageList() == null ? new ArrayList<>() : ubbBean.getImageList();
        int imageIndex = 0;
        // [br] becomes a newline before matching, so text blocks carry real line breaks.
        String content = ubbBean.getContent() == null ? "" : ubbBean.getContent().replace("[br]", "\n");
        Matcher matcher = TAG.matcher(content);
        int start = 0;
        while (matcher.find()) {
            addText(items, content.substring(start, matcher.start()));
            start = matcher.end();
            if (matcher.group(1) != null) {
                // Extra tags beyond the image list get an empty ImageInfo, and in every case the
                // file id from the tag replaces the one toImage copied.
                UploadImageData image = toImage(imageIndex < images.size() ? (ImageInfo) images.get(imageIndex) : new ImageInfo());
                imageIndex++;
                // A digit run longer than a long can hold makes parseLong throw
                // NumberFormatException out of split.
                image.setFileId(Long.parseLong(matcher.group(1)));
                items.add(new PublishContentItem(image));
            } else if (matcher.group(2) != null) {
                items.add(new PublishContentItem(new CardLinkData(matcher.group(2), matcher.group(3), matcher.group(4))));
            } else {
                // A vote id with no matching entry in the vote list yields no item.
                VoteDetailBean vote = findVote(ubbBean, Long.parseLong(matcher.group(5)));
                if (vote != null) {
                    items.add(new PublishContentItem(vote));
                }
            }
        }
        addText(items, content.substring(start));
        // imageIndex already counts every [img] tag, so only list entries past that count are
        // appended here.
        for (; imageIndex < images.size(); imageIndex++) {
            items.add(new PublishContentItem(toImage((ImageInfo) images.get(imageIndex))));
        }
        return items;
    }

    private static void addText(List<PublishContentItem> items, String text) {
        // Blank text is dropped, but text that is kept is not trimmed.
        if (!text.trim().isEmpty()) {
            items.add(new PublishContentItem(text));
        }
    }

    /** An image already on the server: nothing to upload. */
    private static UploadImageData toImage(ImageInfo info) {
        UploadImageData image = new UploadImageData();
        image.setImageUrl(info.getUrl());
        image.setFileId(info.getFileId());
        image.setUploadState(2);
        return image;
    }

    private static VoteDetailBean findVote(UbbBean ubbBean, long voteId) {
        if (ubbBean.getVoteList() != null) {
            for (Object vote : ubbBean.getVoteList()) {
                // The first vote with that id wins, and a null list gives null.
                if (((VoteDetailBean) vote).getVoteId() == voteId) {
                    return (VoteDetailBean) vote;
                }
            }
        }
        return null;
    }
}
