// Replacement for the notification service client: the service's messages are kept in
// <notification.store>/<application>.json, a JSON object mapping each topic to its messages, oldest first.
package com.mathworks.eps.notificationclient.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mathworks.eps.notificationclient.api.results.AcknowledgeResult;
import com.mathworks.eps.notificationclient.api.results.GetLastMessageResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class NotificationClient {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final ClientParamsBuilder params;
    private final Path storeFile;

    NotificationClient(ClientParamsBuilder params) {
        this.params = params;
        storeFile = Paths.get(System.getProperty("notification.store"), params.application + ".json");
    }

    public Future<List<GetLastMessageResult>> getLastMessages(List<String> topics) throws IOException {
        Map<String, List<Notification>> store = readStore();
        List<GetLastMessageResult> results = new ArrayList<>();
        for (String topic : topics) {
            Notification last = null;
            for (Notification message : store.getOrDefault(topic, List.of())) {
                if ("all".equals(params.clientRequestStatus) || message.status.equals(params.clientRequestStatus)) {
                    last = message;
                }
            }
            results.add(new GetLastMessageResult(last));
        }
        return CompletableFuture.completedFuture(results);
    }

    public Future<AcknowledgeResult> acknowledge(String notificationId) throws IOException {
        Map<String, List<Notification>> store = readStore();
        boolean found = false;
        for (List<Notification> messages : store.values()) {
            for (Notification message : messages) {
                if (message.notificationId.equals(notificationId)) {
                    message.status = "read";
                    found = true;
                }
            }
        }
        if (found) {
            Files.writeString(storeFile, GSON.toJson(store), StandardCharsets.UTF_8);
        }
        return CompletableFuture.completedFuture(new AcknowledgeResult(found));
    }

    public void close() {
    }

    private Map<String, List<Notification>> readStore() throws IOException {
        if (!Files.exists(storeFile)) {
            return new LinkedHashMap<>();
        }
        return GSON.fromJson(Files.readString(storeFile, StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Notification>>>() { }.getType());
    }
}
