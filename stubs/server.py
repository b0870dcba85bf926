#!/usr/bin/env python3
"""Stand-in for the news, comment, search and weather servers the app names.

The real servers can't be had here. This one answers what the app sends, computed from
data.json beside it, and keeps comments and feedback in memory. The app reaches it as its
HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request line holds
the absolute URL of the host the app named.

Usage: python3 stubs/server.py [PORT]   (default 18765)
"""
import html
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ARTICLE_HOST = "http://www.city-news.example"
PAGE_SIZE = 5

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
ARTICLES = {a["ID"]: a for a in DATA["articles"]}
COMMENTS = {}   # article ID -> accepted comments
FEEDBACK = []   # accepted app feedback


def to_model(article):
    """The ArticleModel fields the app reads."""
    return {
        "ID": article["ID"],
        "post_title": article["post_title"],
        "post_brief": article["post_brief"],
        "post_author": article["post_author"],
        "post_date": article["post_date"],
        "post_date_1": article["post_date"][5:16],
        "post_url": "%s/article/%s.html" % (ARTICLE_HOST, article["ID"]),
        "post_logo": "%s/images/%s" % (ARTICLE_HOST, article["post_logo"]),
    }


def newest_first(articles):
    return sorted(articles, key=lambda a: a["post_date"], reverse=True)


def news(form):
    """One page of a category, older than post_date and newer than post_last_date if given."""
    category = form.get("category", "")
    before = form.get("post_date", "")
    after = form.get("post_last_date", "")
    mine = [a for a in DATA["articles"] if a["category"] == category]
    page = [a for a in newest_first(mine) if a["post_date"] < before and (not after or a["post_date"] > after)]
    sticky = [a for a in newest_first(mine) if a["sticky"]]
    return {"news_list": [to_model(a) for a in page[:PAGE_SIZE]],
            "sticky_list": [to_model(a) for a in sticky]}


def search(form):
    key = form.get("key", "")
    found = [a for a in newest_first(DATA["articles"])
             if key and (key in a["post_title"] or key in a["post_brief"])]
    return {"news_list": [to_model(a) for a in found]}


def comment(form):
    if form.get("act") == "doComment":
        text, news_id = form.get("comment_content", ""), form.get("news_id", "")
        if not text.strip() or news_id not in ARTICLES:
            return "0"
        COMMENTS.setdefault(news_id, []).append(text)
        return "1"
    if form.get("act") == "commentApp":
        text = form.get("app_comment_content", "")
        if not text.strip():
            return "0"
        FEEDBACK.append(text)
        return "1"
    return "0"


def article_page(article_id):
    article = ARTICLES.get(article_id)
    if article is None:
        return None
    items = "".join("<li>%s</li>" % html.escape(c) for c in COMMENTS.get(article_id, []))
    return ("<html><head><meta charset=\"utf-8\"><title>{t}</title></head><body><h1>{t}</h1>"
            "<p>{a} {d}</p><p>{b}</p><h2>评论</h2><ul id=\"comments\">{c}</ul></body></html>").format(
        t=html.escape(article["post_title"]), a=html.escape(article["post_author"]),
        d=article["post_date"], b=html.escape(article["post_brief"]), c=items)


class Handler(BaseHTTPRequestHandler):

    def send(self, code, body, content_type):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, value):
        self.send(200, json.dumps(value, ensure_ascii=False), "application/json; charset=utf-8")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        form = {k: v[0] for k, v in raw.items()}
        path = urlsplit(self.path).path
        if path == "/api/api.php" and form.get("act") == "news":
            self.send_json(news(form))
        elif path == "/api/index.php":
            self.send(200, comment(form), "text/plain; charset=utf-8")
        elif path == "/portal/index.php" and form.get("act") == "search":
            self.send_json(search(form))
        else:
            self.send(404, "not found", "text/plain")

    def do_GET(self):
        path = urlsplit(self.path).path
        name = os.path.basename(path)
        page = article_page(name[:-len(".html")]) if path.startswith("/article/") and name.endswith(".html") else None
        if path.startswith("/data/forecast/") and name.endswith(".html"):
            days = DATA["forecasts"].get(name[:-len(".html")])
            if days is None:
                self.send(404, "unknown city", "text/plain")
            else:
                self.send_json({"f": {"f1": days}})
        elif path.startswith("/images/") and name.endswith(".png") and os.path.isfile(os.path.join(HERE, name)):
            with open(os.path.join(HERE, name), "rb") as f:
                self.send(200, f.read(), "image/png")
        elif page:
            self.send(200, page, "text/html; charset=utf-8")
        else:
            self.send(404, "not found", "text/plain")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18765
    ThreadingHTTPServer.allow_reuse_address = True
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
