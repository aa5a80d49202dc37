#!/usr/bin/env python3
"""Stand-in for the resource server that KikaApi calls: a small local HTTP server.

It reads catalog.json beside it and answers each KikaApi path by looking up the category key,
resource key or package name it is asked for, in the ResultData envelope ({"data": ...}); an
unknown one gets a 404 with {"code", "message"}. It also serves the placeholder images the
catalog names. Usage: python3 server.py [port] (default 8089, the app's default base URL).
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
    CATALOG = json.load(f)
KINDS = ("lockers", "themes", "fonts")


def find(kind, key):
    """The resource of that kind and key, with its key, or None."""
    entry = CATALOG[kind].get(key)
    return dict(entry, key=key) if entry is not None else None


def find_by_package(kind, package):
    for key, entry in CATALOG[kind].items():
        if entry.get("pkg_name") == package:
            return dict(entry, key=key)
    return None


def category(key):
    """The recommendation list of a category: each entry as the kind that holds its key."""
    keys = CATALOG["categories"].get(key)
    if keys is None:
        return None
    entries = [next(find(kind, k) for kind in KINDS if k in CATALOG[kind]) for k in keys]
    return {"resource_list": entries}


class Handler(BaseHTTPRequestHandler):
    def absolute(self, value):
        """Turns the catalog's relative image paths into URLs on this server."""
        if isinstance(value, dict):
            return {k: self.absolute(v) for k, v in value.items()}
        if isinstance(value, list):
            return [self.absolute(v) for v in value]
        if isinstance(value, str) and value.startswith("images/"):
            return "http://%s/%s" % (self.headers.get("Host"), value)
        return value

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        if code == 200:
            self.send_header("Cache-Control", "max-age=60")
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.strip("/")
        if path.startswith("images/"):
            file = os.path.join(HERE, "images", os.path.basename(path))
            if os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.send(200, f.read(), "image/png")
            return self.send(404, b"", "image/png")
        if path == "home/page":
            data = category(CATALOG["home"])
        elif path == "pre-categories/resources":
            data = category(query.get("categoryKey"))
        elif path == "pre-resource/locker":
            if "lockerKey" in query:
                data = find("lockers", query["lockerKey"])
            else:
                data = find_by_package("lockers", query.get("packageName"))
        elif path == "pre-resource/theme":
            data = find("themes", query.get("themeKey"))
        elif path == "pre-resource/font":
            data = find("fonts", query.get("fontKey"))
        else:
            return self.error(404, "no such path: " + path)
        if data is None:
            return self.error(404, "nothing found for " + url.query)
        self.send(200, json.dumps({"data": self.absolute(data)}).encode(), "application/json")

    def error(self, code, message):
        self.send(code, json.dumps({"code": code, "message": message}).encode(), "application/json")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("resource server on http://localhost:%d/" % port, flush=True)
    server.serve_forever()
