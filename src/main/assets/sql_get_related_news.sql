SELECT news.*,
	news.id AS _id,
	sports.id AS sport_id,
	sports.title AS sport_title,
	sports.icon AS sport_icon,
	sports.type AS sport_type
FROM news_linked
JOIN news ON news.id = news_linked.news
LEFT JOIN sports ON sports.id = news.sportid
WHERE news_linked.linked = ? AND news_linked.type = ?
ORDER BY news.created DESC
